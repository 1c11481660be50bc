/*
 * Base activity that gives subclasses a shared toast helper, an optional title bar with a back
 * button, analytics hooks and slide transitions. onCreate registers a receiver for
 * Constants.ACTION_EXIT, so one broadcast finishes every live instance, and onDestroy unregisters
 * it. Once a content view is set, onSupportContentChanged looks up the title bar by id.
 * setAppTitle depends on that lookup, so a title set before the content view exists is ignored.
 */
package com.syvotix.cfph.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.avos.avoscloud.AVAnalytics;
import com.syvotix.cfph.library.util.AppUtil;
import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.library.util.ToastUtil;
import com.syvotix.cfph.library.view.AppTitleBar;

import org.holoeverywhere.app.Activity;

public class HoloBaseActivity extends Activity {
	protected ToastUtil mToastUtil;
	protected AppTitleBar mTitleBar;
	/**
	 * Created in onCreate and released in onDestroy; null means no receiver is registered.
	 */
	BroadcastReceiver mBroadcastReceiver;
	int openAnimation = 1;
	
	/**
	 * Does nothing here; subclasses may override it.
	 */
	public void OpenRightMenu(View v) {}
	
	public AppTitleBar getTitleBar() {
		return mTitleBar;
	}
	
	public ToastUtil getToastUtil() {
		return mToastUtil;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mToastUtil = new ToastUtil(this);		
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					HoloBaseActivity.this.finish();
				}
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Constants.ACTION_EXIT);
			// Registered per instance, so every open screen derived from this class closes when
			// the exit action is sent.
			registerReceiver(mBroadcastReceiver, intentFilter);
		}
		
        // Opening slide; finish() applies the mirrored pair when the screen closes.
        overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Must stay paired with the AVAnalytics.onPause call in onPause.
		AVAnalytics.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// Goes through the overridden finish(), so the back key gets the same closing slide as the
		// title bar's back button.
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * The closing transition is chosen at finish, so the exit animation is set right after it.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
	}

	@Override
	protected void onDestroy() {
        // Hides any soft keyboard this screen left open before teardown.
        AppUtil.hideSoftInput(HoloBaseActivity.this);

		if (mBroadcastReceiver != null) {
			// Nulling the field after unregistering marks the receiver as released.
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}

        super.onDestroy();
	}

	@Override
	public void onSupportContentChanged() {
		// Runs after the content view changes, so the title bar reference and toast context are
		// refreshed for the new layout.
		super.onSupportContentChanged();
		if (mToastUtil != null) {
			mToastUtil.setContext(this);
		}

		// Null when the layout has no view with id id_titlebar; later title calls then do nothing.
		mTitleBar = (AppTitleBar) findViewById(R.id.id_titlebar);
		if (mTitleBar != null) {
			mTitleBar.setNewMsgShow(false);
			mTitleBar.setLeftButton(R.drawable.title_backbtn,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});
		}
		
	}

	public void setAppTitle(int resId) {
		// Resolves the string resource, then applies the same checks as the String overload.
		setAppTitle(getString(resId));
	}

	public void setAppTitle(String title) {
		// An empty title or a missing title bar is ignored and leaves visibility unchanged; a
		// non-empty title also makes the bar visible.
		if (StringUtil.isEmpty(title) || mTitleBar == null) {
			return;
		}
		
		mTitleBar.setTitle(title);
		mTitleBar.setVisibility(View.VISIBLE);
	}
}
