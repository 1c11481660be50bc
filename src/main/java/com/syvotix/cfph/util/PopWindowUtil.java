/*
 * Shows a full-width drop-down PopupWindow listing FilterBean entries below a given view, and
 * rotates an optional arrow view to match whether it is open. The list view and its adapter are
 * built on the first showFilter and reused; each later call puts in new data and a new click
 * listener. Picking a row marks it in the adapter, closes the window and then passes the index and
 * bean to the caller's OnItem. Every dismissal turns the arrow back.
 */
package com.syvotix.cfph.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.syvotix.cfph.R;
import com.syvotix.cfph.adapter.FilterAdapter;
import com.syvotix.cfph.library.util.ScreenUtils;
import com.syvotix.cfph.model.FilterBean;

import java.util.List;

public class PopWindowUtil {
	private Context context;
	private PopupWindow window;
	LinearLayout layout;
	ListView listview;
	FilterAdapter mAdapter;
	View ArrowView;
	View layoutRecommend;
	View layoutScreening;

	public View getArrowView() {
		return ArrowView;
	}

	public void setArrowView(View arrowView) {
		ArrowView = arrowView;
	}

	public PopWindowUtil(Context context) {
		this.context = context;
		window = new PopupWindow(context);
		// A non-null background is what lets the outside-touch dismissal set below work.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setHeight(ScreenUtils.getScreenHeight()
				- ScreenUtils.dip2px(75));
		window.setWidth(ScreenUtils.getScreenWidth());
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every dismissal, whether from a row pick, dissmiss() or a touch outside,
				// so the arrow always goes back to its resting angle.
				arrowStartAnimation(true);
			}
		});
	}

	private void arrowStartAnimation(boolean isUp) {
		if (ArrowView != null) {
			// Rotates about the view's centre: opening turns it from 0 to 180 degrees and closing
			// from 180 back to 0. Fill-after keeps the end angle.
			RotateAnimation ra = new RotateAnimation(isUp ? 180 : 0,
					isUp ? 0 : 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			ra.setDuration(500);
			ra.setFillAfter(true);
			ArrowView.startAnimation(ra);
		}
	}

	public void showFilter(View view, List<FilterBean> list,
			final OnItem item) {
		if (layout == null) {
			layout = new LinearLayout(context);
			layout.setBackgroundResource(R.color.transparent);
			listview = (ListView) LayoutInflater.from(context).inflate(
					R.layout.listview, null);
			mAdapter = new FilterAdapter(context);
			listview.setAdapter(mAdapter);
			layout.addView(listview);
		}
		mAdapter.putData(list);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					mAdapter.update(position);
					dissmiss();
					if(item!=null){
						item.onItem(position, mAdapter.getItem(position));
					}
			}
		});
		// Replaces the constructor's height, so the shown window is the screen height less 140 dp
		// rather than 75 dp.
		window.setHeight(ScreenUtils.getScreenHeight()
				- ScreenUtils.dip2px(140));
		window.setContentView(layout);
		window.showAsDropDown(view);
		arrowStartAnimation(false);
	}

	public void dissmiss() {
		if (window.isShowing()) {
			window.dismiss();
		}
	}

	public interface OnItem {
		public void onItem(int index, FilterBean data);
	}

}
