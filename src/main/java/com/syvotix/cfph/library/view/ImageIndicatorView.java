package com.syvotix.cfph.library.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.syvotix.cfph.library.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of views in a ViewPager with a row of indicator dots at the bottom. Add the pages with
 * addViewItem, then call show(); Clear() empties it for a new set of pages.
 */
public class ImageIndicatorView extends RelativeLayout {
	private ViewPager mViewPager;
	private RotateCircleView mIndicateView;
	private final List<View> mViewList = new ArrayList<View>();
	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		void OnItemClick(View view, int position);
	}

	public ImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicateView = new RotateCircleView(context, null);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(CENTER_HORIZONTAL);
		lp.bottomMargin = ScreenUtils.dip2px(8);
		addView(mIndicateView, lp);
		// Keeps the dots in step with every page change, by swipe or by setCurrentItem from
		// AutoPlayManager.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mIndicateView.setSelcted(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Adds a page; a click on it is passed to the item click listener with the page's position.
	 */
	public void addViewItem(View view) {
		// Captured when the page is added. This is its adapter index because pages are only
		// appended and Clear() empties the list.
		final int position = mViewList.size();
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.OnItemClick(v, position);
				}
			}
		});
		mViewList.add(view);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** Shows the pages added so far, from the first one. */
	public void show() {
		// The adapter gets a copy, so pages added later do not change the count the ViewPager
		// knows of. They appear only after the next show().
		mViewPager.setAdapter(new IndicatorPagerAdapter(new ArrayList<View>(mViewList)));
		mIndicateView.initView(mViewList.size());
		mIndicateView.setSelcted(0);
	}

	/** Removes every page and dot. */
	public void Clear() {
		// Detaches the pager from the current pages before the list is emptied.
		mViewPager.setAdapter(null);
		mViewList.clear();
		mIndicateView.removeAllViews();
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	private static class IndicatorPagerAdapter extends PagerAdapter {
		private final List<View> mViews;

		IndicatorPagerAdapter(List<View> views) {
			mViews = views;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so the key and the view are the same
			// object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mViews.get(position);
			// Each page is one view instance, which can have one parent. It relies on destroyItem
			// having removed it before it is added again.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
