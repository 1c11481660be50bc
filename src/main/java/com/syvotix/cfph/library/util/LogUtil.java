/*
 * Writes to the Android log only while the mutable isDebug flag is true; calls without a tag use
 * "cfph", and String.valueOf turns a null message into "null".
 */
package com.syvotix.cfph.library.util;

import android.util.Log;

/**
 * 日志工具，isDebug 为 false 时不输出
 */
public class LogUtil {
	public static boolean isDebug = true;
	private static final String TAG = "cfph";

	public static void d(String tag, String msg) {
		if (isDebug)
			Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug)
			Log.e(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		if (isDebug)
			Log.i(TAG, String.valueOf(msg));
	}
}
