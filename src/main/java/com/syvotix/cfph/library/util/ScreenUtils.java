/*
 * Reads display metrics from the application context on every call.
 */
package com.syvotix.cfph.library.util;

import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtils {

	private static DisplayMetrics getMetrics() {
		return AppUtil.getAppContext().getResources().getDisplayMetrics();
	}

	public static int dip2px(float dpValue) {
		// Adding 0.5 rounds: 5dp at density 1.5 gives 7.5 + 0.5 = 8 px.
		return (int) (dpValue * getMetrics().density + 0.5f);
	}

	public static int getScreenWidth() {
		return getMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return getMetrics().heightPixels;
	}
}
