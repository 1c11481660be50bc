package com.syvotix.cfph.library.view;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Turns an ImageIndicatorView's pages on its own: while enabled, the next page is shown after the
 * first delay and then at every interval, going back to the first page after the last.
 */
public class AutoPlayManager {
	private final ImageIndicatorView mIndicatorView;
	/**
	 * Runs the task on the main thread, where the pager may be changed.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private long mFirstDelay = 3000;
	private long mInterval = 3000;

	private final Runnable mPlayTask = new Runnable() {
		@Override
		public void run() {
			ViewPager pager = mIndicatorView.getViewPager();
			PagerAdapter adapter = pager.getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				// Wraps to the first page after the last: with 3 pages, page 2 goes to 0.
				pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount(), true);
			}
			// Posts itself again even with fewer than two pages, so pages added later start
			// turning without another enable. Only removeCallbacks ends it.
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoPlayManager(ImageIndicatorView indicatorView) {
		mIndicatorView = indicatorView;
	}

	/**
	 * true starts playing (the first page change comes after the first delay), false stops it.
	 */
	public void setBroadcastEnable(boolean enable) {
		// Removing first keeps a second enable from queueing a second task, which would turn pages
		// twice as often.
		mHandler.removeCallbacks(mPlayTask);
		if (enable) {
			mHandler.postDelayed(mPlayTask, mFirstDelay);
		}
	}

	/**
	 * @param firstDelay milliseconds before the first page change
	 * @param interval milliseconds between the later ones
	 */
	public void setBroadcastTimeIntevel(long firstDelay, long interval) {
		mFirstDelay = firstDelay;
		mInterval = interval;
	}

	/** Stops playing for good. */
	public void Distroy() {
		mHandler.removeCallbacks(mPlayTask);
	}
}
