/*
 * A plain data holder of a city, with an id, a name and a flag, and getters and setters only.
 */
package com.syvotix.cfph.library.model;

/**
 * 城市；IsNear 标记定位所在的城市
 */
public class CityBean extends BaseStatus {
	private String ID;
	private String CityName;
	private boolean IsNear;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	/**
	 * The getter keeps the field's name; the flag is false unless set.
	 */
	public boolean getIsNear() {
		return IsNear;
	}

	public void setIsNear(boolean isNear) {
		IsNear = isNear;
	}
}
