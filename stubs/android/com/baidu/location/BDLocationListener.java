/* Stand-in for the Baidu location SDK: a plain local replacement, see README. */
package com.baidu.location;

/** Receives fixes on the main thread. */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
