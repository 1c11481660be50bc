package com.syvotix.cfph.act;

import android.content.Intent;
import android.os.Bundle;

import com.syvotix.cfph.R;
import com.syvotix.cfph.comm.LocalCookie;
import com.syvotix.cfph.library.HoloBaseActivity;
import com.syvotix.cfph.library.HoloBaseFragment;
import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.library.util.ToastUtil;

/**
 * Shows the screen named by the extra ClassName (a fragment class), with all extras as its
 * arguments: the side menu's pages, pushes and login. An empty name finishes.
 */
public class LeftMenuAct extends HoloBaseActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_menu);
		// Passes -1 where MainAct passes its tab container id.
		mToastUtil = new ToastUtil(this, R.id.main_content, -1);
		String className = getIntent().getStringExtra("ClassName");
		if (StringUtil.isEmpty(className)) {
			finish();
			return;
		}
		try {
			// The cast is not checked at runtime. Only a class that cannot be found is caught
			// below, and that finishes the screen.
			mToastUtil.showFirstFrag((Class<HoloBaseFragment<?>>) Class.forName(className),
					getIntent().getExtras());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		mToastUtil.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The base call still hands the result to fragments. LocalCookie sees every result,
		// whatever its request code.
		LocalCookie.PayResult(requestCode, resultCode, data);
	}
}
