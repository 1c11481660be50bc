/*
 * Posts an action after one frame's delay at sixty frames per second.
 */
package com.syvotix.cfph.util;

import android.view.View;

public class Compat {
	
	/**
	 * Integer division gives 16 ms.
	 */
	private static final int SIXTY_FPS_INTERVAL = 1000 / 60;
	
	public static void postOnAnimation(View view, Runnable action) {
		view.postDelayed(action, SIXTY_FPS_INTERVAL);
	}

}
