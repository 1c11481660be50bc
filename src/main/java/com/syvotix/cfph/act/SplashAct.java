package com.syvotix.cfph.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.syvotix.cfph.R;
import com.syvotix.cfph.library.HoloBaseActivity;
import com.syvotix.cfph.library.util.AppUtil;
import com.syvotix.cfph.library.util.ToastUtil;

public class SplashAct extends HoloBaseActivity {
	long currentTime = 0;
	boolean isAnimOver = false;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// keep the splash visible for at least 2 seconds in total
			long time = System.currentTimeMillis();
			// Remaining wait is 2000 minus elapsed; e.g. started at 0, message at 1250 gives 750.
			// Negative (over 2 s) or above 2000 (clock went back) falls to 0.
			time = (2000 - (time - currentTime));
			if (time < 0 || time > 2000)
				time = 0;

			// Navigation runs on this handler after the remaining wait, so onDestroy can cancel it
			// with the other pending callbacks.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					ToastUtil.startActivity(SplashAct.this, MainAct.class);
					finish();
				}
			}, time);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentTime = System.currentTimeMillis();
		if (!AppUtil.hasStorage(true))
			mToastUtil.Alert("检测到您的存储卡异常，部分功能可能受到影响！");

		View view = View.inflate(this, R.layout.loading_splash, null);
		setContentView(view);
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(1200);
		view.startAnimation(aa);

		// The fade lasts 1200 ms, so the message is sent only after the animation; the handler
		// then pads the total up to 2 s.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 1200);
	}

	/** Leaving the splash (back, or the system closing it) cancels the pending start of MainAct. */
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
