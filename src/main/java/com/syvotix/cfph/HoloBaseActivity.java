/*
 * Base activity that gives each screen a toast helper, a title bar with a back button, analytics
 * on resume and pause, and paired slide animations on entry and exit. onCreate registers a
 * receiver for Constants.ACTION_EXIT that finishes the activity, so one broadcast closes every
 * instance still alive, and onDestroy unregisters it. The title bar is looked up when content
 * changes, so setAppTitle only has an effect after the content view is set.
 */
package com.syvotix.cfph;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.avos.avoscloud.AVAnalytics;
import com.syvotix.cfph.comm.Constants;
import com.syvotix.cfph.util.AppUtil;
import com.syvotix.cfph.util.StringUtil;
import com.syvotix.cfph.util.ToastUtil;
import com.syvotix.cfph.view.AppTitleBar;

import org.holoeverywhere.app.Activity;

	/**
	 * Activity基类
	 */
	public class HoloBaseActivity extends Activity {
		/**
		 * Held only for getTabHost and setTabHost; nothing in this class reads it.
		 */
		TabHost tabHost = null;

		public TabHost getTabHost() {
			return tabHost;
		}

		public void setTabHost(TabHost tbhost) {
			this.tabHost = tbhost;
		}

		protected AppTitleBar mTitleBar;
		protected ToastUtil mToastUtil;
		public void OpenRightMenu(View view){
			
		}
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

			// The receiver is registered once per instance and released in onDestroy, which keeps
			// registration and unregistration paired.
			if (mBroadcastReceiver == null) {
				mBroadcastReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						finish();
					}
				};
				IntentFilter filter = new IntentFilter();
				filter.addAction(Constants.ACTION_EXIT);
				registerReceiver(mBroadcastReceiver, filter);
			}
			// Slide-in animation for entering; finish applies the reverse pair.
			overridePendingTransition(R.anim.fragment_slide_right_enter, R.anim.fragment_slide_left_exit);
		}

		@Override
		public void onResume() {
			super.onResume();
			AVAnalytics.onResume(this);

		}

		@Override
		public void onPause() {
			super.onPause();
			AVAnalytics.onPause(this);
		}

		/**
		 * Back goes straight to finish rather than the superclass handling, so the reverse slide
		 * set in finish also plays for the back key.
		 */
		@Override
		public void onBackPressed() {
			this.finish();
		}

		/**
		 * Neither super is called nor is anything written, so this activity and its superclass
		 * save no instance state.
		 */
		@Override
		protected void onSaveInstanceState(Bundle outState) {
		}

		@Override
		public void finish() {
			super.finish();
			// The closing transition is chosen at finish, so the exit animation is set right after it.
			overridePendingTransition(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
		}

		@Override
		protected void onDestroy() {
			// The soft keyboard is hidden before teardown so it does not outlive the window.
			AppUtil.hideSoftInput(this);
			if (mBroadcastReceiver != null) {
				// Unregistering here balances the registration in onCreate; a receiver left
				// registered past onDestroy is leaked by Android.
				unregisterReceiver(mBroadcastReceiver);
				mBroadcastReceiver = null;
			}
			super.onDestroy();
		}

		@Override
		public void onSupportContentChanged() {
			super.onSupportContentChanged();
			// The lookup runs on every content change; it is null when the layout has no
			// id_titlebar, and then no back button is wired.
			mTitleBar = (AppTitleBar) findViewById(R.id.id_titlebar);
			if (mTitleBar != null) {
				mTitleBar.setNewMsgShow(false);
				mTitleBar.setLeftButton(R.drawable.title_backbtn, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		}

		BroadcastReceiver mBroadcastReceiver;

		public void setAppTitle(int resId) {
			setAppTitle(this.getString(resId));
		}

		public void setAppTitle(String str) {
			// An empty title returns early and keeps whatever title is already shown.
			if (StringUtil.isEmpty(str)) {
				return;
			}
			if (mTitleBar != null) {
				mTitleBar.setTitle(str);
				mTitleBar.setVisibility(View.VISIBLE);
			}

		}
	}
