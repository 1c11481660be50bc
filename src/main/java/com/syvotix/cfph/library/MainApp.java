package com.syvotix.cfph.library;

import android.app.Application;
import android.util.DisplayMetrics;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.SoundPullEventListener;

/**
 * The application. Its instance is set first thing in onCreate, before anything touches Constants,
 * whose statics read AppUtil.getAppContext().
 */
public class MainApp extends Application {
	private static MainApp mInstance;

	public static MainApp getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		mInstance = this;
		super.onCreate();
	}

	public int getSmallestScreenDimension() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return Math.min(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * 下拉刷新时播放提示音
	 */
	public static void PullListView_AddSound(PullToRefreshListView listView) {
		SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>(getInstance());
		soundListener.addSoundEvent(PullToRefreshBase.State.PULL_TO_REFRESH, R.raw.pull_event);
		listView.setOnPullEventListener(soundListener);
	}
}
