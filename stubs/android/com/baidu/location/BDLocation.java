/* Stand-in for the Baidu location SDK: a plain local replacement, see README. */
package com.baidu.location;

/** A position fix. */
public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String addrStr;

	BDLocation(double latitude, double longitude, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The street address, or null when the option did not ask for it. */
	public String getAddrStr() {
		return addrStr;
	}

	@Override
	public String toString() {
		return "BDLocation{" + latitude + ", " + longitude + ", " + addrStr + "}";
	}
}
