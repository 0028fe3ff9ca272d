package com.baidu.location;

/**
 * Stand-in for the location SDK's options (the location SDK is not served), with the settings
 * its callers make. LocationClient reads the GPS switch and the span; the coordinate type and
 * the address wish change nothing (the stand-in hands on the device's coordinates unchanged and
 * names no address).
 */
public class LocationClientOption {
	private boolean openGps;
	private int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	public void setIsNeedAddress(boolean needAddress) {
	}

	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes; below 1000 it means one fix only. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}
}
