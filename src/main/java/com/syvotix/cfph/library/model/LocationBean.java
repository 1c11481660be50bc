/*
 * A serializable holder of latitude, longitude and address text, with getters and setters only.
 */
package com.syvotix.cfph.library.model;

import java.io.Serializable;

/**
 * 最近一次定位，保存在 LocationCookie.dat
 */
public class LocationBean implements Serializable {
	/**
	 * Both coordinates stay 0 until set, so an unfilled bean reads as 0, 0.
	 */
	private double Latitude;
	private double Longitude;
	private String AddrStr;

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public String getAddrStr() {
		return AddrStr;
	}

	public void setAddrStr(String addrStr) {
		AddrStr = addrStr;
	}
}
