/*
 * Image carousel whose pages come from URLs: setupLayoutByImageUrl makes one center-cropped
 * ImageView per URL, in list order, hands it to the ImageGet loader built in the constructor to
 * fill, and adds it as a page through the inherited addViewItem.
 */
package com.syvotix.cfph.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syvotix.cfph.http.ImageGet;
import com.syvotix.cfph.library.view.ImageIndicatorView;

import java.util.List;

/**
 * 网络获取图片的轮播View
 */
public class NetworkIndicatorView extends ImageIndicatorView {

	ImageGet mImageLoader;

	public NetworkIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mImageLoader = new ImageGet(context, 800);
	}

	public NetworkIndicatorView(Context context) {
		this(context, null);
	}

	/**
	 * 动态创建ImageView 从网络获取资源
	 */
	public void setupLayoutByImageUrl(List<String> urlList) {
		// A null list is rejected with an exception; an empty list adds no pages.
		if (null == urlList)
			throw new NullPointerException();

		int count = urlList.size();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				ImageView pageItem = new ImageView(getContext());
				pageItem.setScaleType(ImageView.ScaleType.CENTER_CROP);

				mImageLoader.loadImage(urlList.get(i), pageItem);

				addViewItem(pageItem);
			}
		}
	}

}
