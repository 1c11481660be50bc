package com.syvotix.cfph.library.act;

import android.os.Bundle;

import com.syvotix.cfph.library.HoloBaseActivity;
import com.syvotix.cfph.library.MainApp;
import com.syvotix.cfph.library.photup.PhotoSelectChangeEvent;
import com.syvotix.cfph.library.photup.PhotoUploadController;

import de.greenrobot.event.EventBus;

/**
 * Base of the photo picker: holds the app's PhotoUploadController and hands the selection changes
 * it posts on the EventBus to onSelectChange.
 */
public abstract class AbsPhotoSelectAct extends HoloBaseActivity {

	protected PhotoUploadController mPhotoController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is the app-wide instance, so the selection outlives this activity and is shared
		// with other pickers.
		mPhotoController = MainApp.getInstance().getPhotoUploadController();
		// Registered until onDestroy, so selection changes are delivered even while the activity
		// is stopped.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus delivers on the posting thread; the controller posts from the UI thread.
	 */
	public void onEvent(PhotoSelectChangeEvent event) {
		onSelectChange(event);
	}

	public abstract void onSelectChange(PhotoSelectChangeEvent event);
}
