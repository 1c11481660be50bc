/* Stand-in for the Umeng update SDK: a plain local replacement, see README. */
package com.umeng.update;

/** Gets the answer of UmengUpdateAgent.update on the main thread: status 0 = update, 1 = none. */
public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
