/* Stand-in for the Baidu location SDK: a plain local replacement, see README. */
package com.baidu.location;

/** How a LocationClient reports: whether fixes carry an address. Mode, interval and direction don't change the test position. */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	boolean needAddress = false;

	public void setLocationMode(LocationMode mode) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}
}
