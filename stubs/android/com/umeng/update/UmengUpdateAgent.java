/* Stand-in for the Umeng update SDK: a plain local replacement, see README. */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Update checks. There is no newer version of the app here, so update() always answers
 * "no update": onUpdateReturned(1, null) on the main thread (the app treats status 0 as
 * "update available", anything else as none).
 */
public class UmengUpdateAgent {

	static final int STATUS_NO = 1;

	private static UmengUpdateListener updateListener;

	/** Update over Wi-Fi only, or the update dialog on its own: no update ever comes, so no effect. */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** The update dialog's buttons: there is never a dialog. */
	public static void setDialogListener(UmengDialogButtonListener listener) {
	}

	/** Checks for an update and tells the update listener (the one set now) the answer. */
	public static void update(Context context) {
		final UmengUpdateListener listener = updateListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(STATUS_NO, null);
				}
			}
		});
	}

	/** Shows the dialog for an available update; there never is one, so nothing is shown. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
