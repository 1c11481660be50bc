/* Stand-in for HoloEverywhere's Activity (UI library): a thin layer on support-v4's FragmentActivity, see README. */
package org.holoeverywhere.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import org.holoeverywhere.LayoutInflater;

public class Activity extends FragmentActivity {

	@Override
	public LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onSupportContentChanged();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onSupportContentChanged();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onSupportContentChanged();
	}

	/** Called after each setContentView, once the new content is in place. */
	public void onSupportContentChanged() {
	}
}
