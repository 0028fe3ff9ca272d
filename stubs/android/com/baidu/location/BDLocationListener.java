package com.baidu.location;

/**
 * Stand-in for the location SDK's listener (the location SDK is not served), with the two calls
 * its callers implement (both with @Override): a fix, and a hot-spot note, which the stand-in
 * never sends.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onConnectHotSpotMessage(String message, int code);
}
