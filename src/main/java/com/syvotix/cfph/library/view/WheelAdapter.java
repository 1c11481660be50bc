package com.syvotix.cfph.library.view;

/**
 * Supplies item count, text and objects to a wheel view.
 */
public interface WheelAdapter {
	
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Gets a wheel item by index.
	 * @param index the item index
	 * @return the wheel item text
	 */
	public String getItem(int index);
	
	/**
     * Gets maximum item length.
     * @return the maximum item length
     */
	public int getMaximumLength();
	
	/**
	 * 也是得到item，只是在方法取名时不和上个方法得到的重了名
	 * @param index the item index
	 * @return the wheel item object
	 */
	public <T> T getItemObject(int index);

}
