/* Stand-in for the Baidu location SDK: a plain local replacement, see README. */
package com.baidu.location;

/** How a LocationClient reports: interval and whether fixes carry an address. */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode mode = LocationMode.Hight_Accuracy;
	/** Milliseconds between fixes while started; below 1000, one fix per start(). */
	int scanSpan = 0;
	boolean needAddress = false;
	boolean needDeviceDirect = false;

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}
}
