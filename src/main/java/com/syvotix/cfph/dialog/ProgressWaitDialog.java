/*
 * Shows a spinner progress dialog and keeps it up for at least 800 milliseconds after it is shown,
 * delaying an early dismiss on a Handler.
 */
package com.syvotix.cfph.dialog;

import android.content.Context;
import android.os.Handler;

import com.syvotix.cfph.R;

import org.holoeverywhere.app.ProgressDialog;

public class ProgressWaitDialog extends ProgressDialog {
	Context mContext;
	static final int waitSeconds = 800;
	long showTime=0;
	public ProgressWaitDialog(Context context) {
		super(context);
		mContext=context;
		this.setIndeterminate(true);
		this.setCancelable(true); // 允许BACK键取消
		this.setCanceledOnTouchOutside(false);
		this.setProgressStyle(STYLE_SPINNER);
	}

	@Override
	public void show() {
		this.show(R.string.action_waiting);
	}
	
	/**
	 * Does nothing while the dialog is already showing, so the message and start time stay as
	 * first set. A resid of zero or below falls back to action_waiting.
	 */
	public void show(int resid) {
		if (!this.isShowing()) {
			if (resid <= 0)
				resid = R.string.action_waiting;
			this.setMessage(mContext.getString(resid));
			showTime=System.currentTimeMillis();
			super.show();
		}
	}

	@Override
	public void dismiss() {
		long time=System.currentTimeMillis();
		//尽量保证waitSeconds长度的展示效果。
		time=waitSeconds-(time-showTime);
		// For example, a dismiss 300 ms after show gives 800 - 300 = 500 ms of delay. A dismiss
		// after 1000 ms gives -200, which is clamped to 0, so the dialog closes at once.
		if(time<0||time>waitSeconds)
			time=0;
		if (time > 0) {
			// The no-argument Handler binds to the calling thread's Looper. The delayed task
			// checks isShowing again because the dialog may already be gone.
			new Handler().postDelayed(new Runnable() {
				 @Override
				 public void run() {
					 if(ProgressWaitDialog.super.isShowing())
					 {
						 ProgressWaitDialog.super.dismiss();
					 }
				 }
			}, time);
		} else
			super.dismiss();
	}	
}
