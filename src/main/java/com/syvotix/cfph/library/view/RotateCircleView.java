/*
 * Draws a row of page indicator dots and rebuilds all of them on each selection, so only the
 * chosen dot uses the focused drawable; it can also set an optional title TextView at the same
 * time.
 */
package com.syvotix.cfph.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvotix.cfph.library.R;
import com.syvotix.cfph.library.util.ScreenUtils;

public class RotateCircleView extends LinearLayout{

	private Context mContext;
	private TextView mTitle;
	private int mCount;

	public RotateCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void initView(int count){
		this.initView(null, count);
	}
	public void initView(TextView title,  int count){
		mTitle = title;
		mCount = count;
	}

	public void setSelcted(int position){
		this.setSelected(position,  null);
	}

	public void setSelected(int position,  String title) {
		// Until initView sets a count, mCount is 0 and no dots appear; with a count of 5 and
		// position 2, the third dot is focused.
		this.removeAllViews();

		if (mTitle != null) {
			mTitle.setText(title);
		}

		// Each dot is an 8 dp square with an 8 dp left gap; one layout params object is shared by
		// every dot.
		int size = ScreenUtils.dip2px(8f);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
		layoutParams.leftMargin = size;
		for (int i = 0; i < mCount; i++) {
			ImageView iv = new ImageView(mContext);
			if(position == i){
				iv.setImageResource(R.drawable.page_indicator_focused);
			}else{
				iv.setImageResource(R.drawable.page_indicator);
			}
			iv.setLayoutParams(layoutParams);
			addView(iv);
		}
	}

}
