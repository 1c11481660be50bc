/*
 * Wraps an array for the WheelAdapter methods, looking entries up by index. getItem returns an
 * entry's toString text and getItemObject the entry itself; both return null when no array is set
 * or the index is outside it. The length given with the items is kept apart from the array and
 * only reported by getMaximumLength.
 */
package com.syvotix.cfph.library.view;

public class ArrayWheelAdapter<T> implements WheelAdapter {

	// items  
    private T items[];  
    // length  
    private int length;
    /**
     * Stored when no length is given; getMaximumLength then returns -1 unchanged.
     */
    public static final int DEFAULT_LENGTH = -1;  
  
  
    /** 
     * Constructor 
     */  
    public ArrayWheelAdapter(T items[], int length) {  
        setItems(items, length);  
    }  
  
  
    /** 
     * Constructor 
     */  
    public ArrayWheelAdapter(T items[]) {  
        setItems(items, DEFAULT_LENGTH);  
    }  
  
  
    /** 
     * Constructor 
     */  
    public ArrayWheelAdapter() {  
    }  
  
  
    /** 
     * Sets adapter items 
     */  
    public void setItems(T items[], int length) {  
        this.items = items;  
        this.length = length;  
    }  
  
  
    /** 
     * Sets adapter items 
     */  
    public void setItems(T items[]) {  
        setItems(items, DEFAULT_LENGTH);  
    }  
      
  
    /** 
     * Clears items 
     */  
    public void clear() {  
        this.items = null;  
        // After this, the count is 0 and both lookups return null until setItems runs again.
        this.length = 0;  
    }  
  
      
    /** 
     * {@inheritDoc} 
     */  
    @Override 
    public String getItem(int index) {  
        return items != null && index >= 0 && index < items.length ? items[index].toString() : null;  
    }  
  
  
    @Override
    public T getItemObject(int index) {
        return items != null && index >= 0 && index < items.length ? items[index] : null;  
    }
      
  
    /** 
     * {@inheritDoc} 
     */  
    @Override 
    public int getItemsCount() {  
        // The count comes from the array, not from the stored length, so setItems(arr, 5) with a
        // three-entry array reports 3.
        return items != null ? items.length : 0;  
    }  
  
  
    /** 
     * {@inheritDoc} 
     */  
    @Override 
    public int getMaximumLength() {  
        return length;  
    } 

}
