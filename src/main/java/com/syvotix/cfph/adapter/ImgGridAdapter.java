/*
 * Shows a list of image URL strings as a grid. Each cell inflates the item layout and loads its
 * URL through an ImageGet loader. A click on a cell starts ImageViewsAct with the full URL list
 * and the tapped position. Item storage, counts and paging come from MyBaseAdapter, which the
 * constructors fill at once through putData.
 */
package com.syvotix.cfph.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvotix.cfph.R;
import com.syvotix.cfph.library.act.ImageViewsAct;
import com.syvotix.cfph.library.Constants;
import com.syvotix.cfph.http.HttpUrl;
import com.syvotix.cfph.http.ImageGet;
import com.syvotix.cfph.library.util.StringUtil;

import java.util.ArrayList;

public class ImgGridAdapter extends MyBaseAdapter<String> {
 
	private ImageGet mImageLoader;
	private LayoutInflater inflater;
	private Context mContext;
	private int mlayout_item;
	public ImgGridAdapter(Context ctx, ArrayList<String> list) {
		this(ctx,list,R.layout.four_img_grid_item);
	}

	public ImgGridAdapter(Context ctx, ArrayList<String> list, int item_layout) {
		mContext = ctx;
		mlayout_item = item_layout;
		mImageLoader = new ImageGet(mContext, 200);
		inflater = LayoutInflater.from(ctx);
		// With total equal to the list size, this is a page-1 load that replaces any content; an
		// empty list gives a total of 0, which just resets the adapter.
		putData(list, list.size());
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Copied into a final local so the click listener created below can capture this bind's
		// position.
		final int selectIndex = position;
		ImageView pic = null;
		if (convertView == null) {
			convertView = inflater.inflate(mlayout_item, parent, false);
			pic = (ImageView) convertView.findViewById(R.id.grid_item_bg);
			// The ImageView is kept as the tag so recycled rows skip findViewById.
			convertView.setTag(pic);
		} else {
			pic = (ImageView) convertView.getTag();
		}
		String smalUrl=getItem(position);
		if(!StringUtil.isEmpty(smalUrl)){
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
		            i.setClass(mContext, ImageViewsAct.class);
		            i.putExtra(Constants.IMAGE_BROWSE_FROM_BBS, true);
		            // The cast holds because MyBaseAdapter only ever stores an ArrayList, and the
		            // adapter's current list is what gets passed.
		            i.putStringArrayListExtra(Constants.IMAGE_BROWSE_EXTRAS,
		                    (ArrayList<String>) getList());
		            i.putExtra(Constants.IMAGE_BROWSER_INDEX, selectIndex);
		            
		            mContext.startActivity(i);
				}
			});
			mImageLoader.loadImage(HttpUrl.getUrl(smalUrl), pic);
		}else{
			// Clearing the listener and the image stops a recycled row with an empty URL from
			// opening or showing another row's image.
			convertView.setOnClickListener(null);
			pic.setImageDrawable(null);
		}
		return convertView;
	}
	

	

}
