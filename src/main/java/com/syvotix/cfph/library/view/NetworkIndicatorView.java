/*
 * Extends ImageIndicatorView so its pages can be filled from image URLs, one center-cropped
 * ImageView per address, loaded through an ImageGet.
 */
package com.syvotix.cfph.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syvotix.cfph.library.http.ImageGet;

import java.util.List;

public class NetworkIndicatorView extends ImageIndicatorView {
	ImageGet mImageLoader;
	
	public NetworkIndicatorView(Context context, AttributeSet attrs){
		super(context, attrs);
		mImageLoader = new ImageGet(context, 800);
	}
	
	public NetworkIndicatorView(Context context){
		this(context, null);
	}
	
	/**
	 * 通过传入的网络图片地址集合构建indicator page
	 * @param urlList
	 */
	public void setupLayoutByImageUrl(List<String> urlList){
		// A null list throws at once; an empty list adds no pages.
		if (urlList == null) {
			throw new NullPointerException();
		}

		final int len = urlList.size();
		if (len > 0) {
			for (int index = 0; index < len; index++) {
				ImageView pageItem = new ImageView(getContext());
				pageItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Each page is added before its load starts, so pages keep the list's order.
				addViewItem(pageItem);
				mImageLoader.loadImage(urlList.get(index), pageItem);
			}
		}
	}
}
