package com.syvotix.cfph.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.PushService;
import com.syvotix.cfph.R;
import com.syvotix.cfph.comm.LocalCookie;
import com.syvotix.cfph.frags.MainTabFrag;
import com.syvotix.cfph.frags.MenuLeftFrag;
import com.syvotix.cfph.library.Constants;
import com.syvotix.cfph.library.HoloBaseActivity;
import com.syvotix.cfph.library.util.LocalStorage;
import com.syvotix.cfph.library.util.ToastUtil;

/**
 * The main screen: MainTabFrag with its three tabs, and MenuLeftFrag as the side menu. It handles
 * login and logout broadcasts and hands payment results to LocalCookie.
 */
public class MainAct extends HoloBaseActivity {
	private DrawerLayout mDrawerLayout;
	private MenuLeftFrag mMenuFrag;
	private BroadcastReceiver mUserReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mToastUtil = new ToastUtil(this, R.id.main_content, R.id.tab_content);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.main_drawer);
		// The menu goes in first, so the home tab, resumed after it, keeps the shared title.
		mMenuFrag = new MenuLeftFrag();
		getSupportFragmentManager().beginTransaction().add(R.id.main_menu, mMenuFrag).commit();
		mToastUtil.showFirstFrag(MainTabFrag.class, getIntent().getExtras());

		// A broadcast with loginShow true ends the session and opens login. Every broadcast, with
		// or without it, refreshes the menu title.
		mUserReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getBooleanExtra("loginShow", false)) {
					logOut();
					LocalCookie.showLogin(MainAct.this);
				}
				mMenuFrag.setTitle();
			}
		};
		// Registered here and unregistered in onDestroy, so broadcasts arrive for the activity's
		// whole life, also while it is in the background.
		registerReceiver(mUserReceiver, new IntentFilter(Constants.ACTION_USER_LOGIN));
	}

	/**
	 * Ends the session: no more pushes for the user, and the user's own cookies are cleared.
	 */
	private void logOut() {
		AVUser user = AVUser.getCurrentUser();
		if (user != null) {
			// Must run before AVUser.logOut, while the current user and its object id still exist.
			PushService.unsubscribe(this, user.getObjectId());
		}
		AVUser.logOut();
		LocalStorage.setCookie("user_recommend_phone", "");
		LocalStorage.saveObject(null, "order_Lover");
		LocalStorage.saveObject(null, "weibo_Lover");
	}

	@Override
	public void OpenRightMenu(View v) {
		// Opens the drawer on the start edge, which is the left in left-to-right layouts.
		mDrawerLayout.openDrawer(GravityCompat.START);
	}

	@Override
	public void onBackPressed() {
		mToastUtil.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LocalCookie.PayResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before the base teardown. A receiver left registered would outlive the
		// activity.
		unregisterReceiver(mUserReceiver);
		super.onDestroy();
	}
}
