package com.syvotix.cfph.library;

import android.app.Application;
import android.util.DisplayMetrics;
import android.widget.ListView;

import com.avos.avoscloud.AVOSCloud;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.SoundPullEventListener;
import com.syvotix.cfph.library.photup.PhotoUploadController;
import com.syvotix.cfph.library.util.AppUtil;

/**
 * The application. Its instance is set first thing in onCreate, before anything touches Constants,
 * whose statics read AppUtil.getAppContext().
 */
public class MainApp extends Application {
	private static MainApp mInstance;
	private PhotoUploadController mPhotoController;

	/**
	 * Null until onCreate has run.
	 */
	public static MainApp getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		mInstance = this;
		super.onCreate();
		AVOSCloud.initialize(this, getString(R.string.avos_app_id), getString(R.string.avos_app_key));
		// Location starts once per process, at application launch.
		new AppUtil().StartLocation();
	}

	/**
	 * The one photo selection of the app, shared by the picker and its callers.
	 */
	public synchronized PhotoUploadController getPhotoUploadController() {
		// Created lazily under the method's lock, so concurrent callers all get the same instance.
		if (mPhotoController == null) {
			mPhotoController = new PhotoUploadController(this);
		}
		return mPhotoController;
	}

	public int getSmallestScreenDimension() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Gives the shorter side in pixels whatever the orientation. For example, 1080x1920 gives
		// 1080.
		return Math.min(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * 下拉刷新时播放提示音
	 */
	public static void PullListView_AddSound(PullToRefreshListView listView) {
		// Built on the application context, so the listener holds no activity.
		SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>(getInstance());
		soundListener.addSoundEvent(PullToRefreshBase.State.PULL_TO_REFRESH, R.raw.pull_event);
		// Replaces any pull event listener already set on the list.
		listView.setOnPullEventListener(soundListener);
	}
}
