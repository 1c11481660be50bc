/*
 * Row of page dots: initView records the dot count and an optional title TextView, and each
 * setSelected call clears the row, redraws every dot with the one at position focused, and sets
 * the title text.
 */
package com.syvotix.cfph.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvotix.cfph.R;
import com.syvotix.cfph.util.DensityUtil;

public class RotateCircleView extends LinearLayout {
	private Context mContext;
	private TextView mTitle;
	private int mCount;
	public RotateCircleView(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
	}

	public void initView(int count){
		initView(null, count);
	}
	
	public void initView(TextView title,int count){
		this.mTitle=title;
		this.mCount=count;
	}




	public void setSelcted(int position){
		// Passes a null title, so a title view given to initView is cleared.
		setSelected(position, null);
	}
	
	public void setSelected(int position,String title){
		// Before initView the count is 0 and no dots are drawn; a position outside 0..count-1
		// leaves all dots unfocused. Dots are 8dp squares spaced by an 8dp left margin.
		removeAllViews();
		if (null!=mTitle) {
			mTitle.setText(title);
		}
		int imgWH = DensityUtil.dip2px(mContext, 8);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				imgWH, imgWH);
		params.leftMargin = imgWH;

		for (int i = 0; i < mCount; i++) {
			ImageView iv = new ImageView(mContext);

			if (position == i) {
				iv.setImageResource(R.drawable.page_indicator_focused);
			} else {
				iv.setImageResource(R.drawable.page_indicator);
			}

			iv.setLayoutParams(params);
			this.addView(iv);
		}
	}

}
