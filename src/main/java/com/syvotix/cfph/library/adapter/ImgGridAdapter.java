/*
 * Shows a list of image URL strings as a grid. Each cell's image is fetched through an ImageGet
 * instance, and tapping a cell that has a URL opens ImageViewsAct on the whole list at that index.
 * The constructors hand the list to the base class's putData with its own size as the total, so it
 * is loaded as page one and replaces any earlier content.
 */
package com.syvotix.cfph.library.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvotix.cfph.library.R;
import com.syvotix.cfph.library.act.ImageViewsAct;
import com.syvotix.cfph.library.http.ImageGet;
import com.syvotix.cfph.library.util.StringUtil;

import java.util.ArrayList;

public class ImgGridAdapter extends MyBaseAdapter<String>{
	private int mlayout_item;
	private Context mContext;
	private ImageGet mImageLoader;
	public ImgGridAdapter(Context ctx,
			ArrayList<String> list) {
		this(ctx,list,R.layout.four_img_grid_item);
	}
	public ImgGridAdapter(Context ctx,
			ArrayList<String> list,int  item_layout) {
		mContext = ctx;
		mlayout_item=item_layout;
		mImageLoader = new ImageGet(mContext,200);		
		inflater = LayoutInflater.from(ctx);
		putData(list, list.size());
	}
	private LayoutInflater inflater;
	@Override
	public View getView(
			int position,
			View convertView,
			ViewGroup parent) {
		// Copied to a final local so the anonymous click listener can capture the position.
		final int selectIndex=position;
		ImageView pic = null;
		if (convertView == null) {
			convertView = inflater.inflate(mlayout_item,parent, false);
			pic = (ImageView) convertView.findViewById(R.id.grid_item_bg);
			// The ImageView is kept as the row's tag, so a recycled row skips the findViewById
			// lookup.
			convertView.setTag(pic);
		} else {
			pic = (ImageView) convertView.getTag();
		}
		String smalUrl=getItem(position);
		if(!StringUtil.isEmpty(smalUrl)){
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent i=new Intent();
					i.setClass(mContext, ImageViewsAct.class);
					i.putExtra("image_browse_from_bbs", true);
					// Passes the adapter's own backing list; the cast holds because the base class
					// only ever assigns ArrayList instances to it.
					i.putStringArrayListExtra("image_browse_extras",(ArrayList<String>) getList());
					i.putExtra("image_browser_index", selectIndex);
					mContext.startActivity(i);
				}});
			mImageLoader.loadImage(smalUrl, pic);
		}else{
			// Clears any listener and image left from a recycled row, so an empty cell neither
			// opens the browser nor shows another row's picture.
			convertView.setOnClickListener(null);
			pic.setImageDrawable(null);
		}
		return convertView;
	}
}
