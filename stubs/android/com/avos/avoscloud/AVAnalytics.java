/* Stand-in for the AVOS Cloud SDK (analytics): a plain local replacement, see README. Nothing is recorded. */
package com.avos.avoscloud;

import android.content.Context;

public class AVAnalytics {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onFragmentStart(String pageName) {
	}

	public static void onFragmentEnd(String pageName) {
	}
}
