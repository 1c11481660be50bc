/*
 * Spinner progress dialog that shows a string-resource message and stays up for at least 800 ms.
 * dismiss measures the time since show and delays the real dismissal by the remainder. Both show
 * and dismiss do nothing when the owner activity is finishing.
 */
package com.syvotix.cfph.library.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.syvotix.cfph.library.R;

import org.holoeverywhere.app.ProgressDialog;

public class ProgressWaitDialog extends ProgressDialog {
	Context mContext;
	public ProgressWaitDialog(Context context) {
		super(context);
		mContext = context;
		setIndeterminate(true);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		setProgressStyle(STYLE_SPINNER);
	}

	long showTime = 0;
	static final int waitSeconds = 800;
	@Override
	public void show() {
		show(R.string.action_waiting);
	}
	public void show(int resid){
		Activity act = getOwnerActivity();
		if (act == null || (act != null && !act.isFinishing())) {
			if (!super.isShowing()) {
				// A non-positive resource id falls back to the waiting text.
				if (resid <= 0) {
					resid = R.string.action_waiting;
				}
				setMessage(mContext.getString(resid));
				showTime = System.currentTimeMillis();
				super.show();
			}
		}
	}
	@Override
	public void dismiss() {
		Activity act = getOwnerActivity();
		if (act == null || (act != null && !act.isFinishing())) {
			long time = System.currentTimeMillis();
			// Example: dismissing 300 ms after show gives a 500 ms delay; after 900 ms the result
			// is -100, which becomes 0 and dismisses at once.
			time = waitSeconds - (time - showTime);
			if (time < 0 || time > waitSeconds)
				time = 0;
			if (time > 0) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (ProgressWaitDialog.super.isShowing()) {
							ProgressWaitDialog.super.dismiss();
						}
					}
				}, time);
			} else {
				if (super.isShowing()) {
					super.dismiss();
				}
			}
		}
	}

}
