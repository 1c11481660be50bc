/*
 * Binds PhotoUpload items to grid cells. A null entry is drawn as the add_img tile, and any other
 * item loads its original photo URI into the cell's ImageView. The list starts empty and is filled
 * through the MyBaseAdapter methods.
 */
package com.syvotix.cfph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvotix.cfph.R;
import com.syvotix.cfph.library.photup.PhotoUpload;
import com.syvotix.cfph.http.ImageGet;

public class NewTopicGridAdapter extends MyBaseAdapter<PhotoUpload> {

	private ImageGet mImageLoader;
	private LayoutInflater inflater;

	public NewTopicGridAdapter(Context ctx) {

		mImageLoader = new ImageGet(ctx, 200);
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView pic = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.four_img_grid_item, parent, false);
			pic = (ImageView) convertView.findViewById(R.id.grid_item_bg);
			convertView.setTag(pic);
		} else {
			pic = (ImageView) convertView.getTag();
		}
		PhotoUpload bean = getItem(position);
		if(bean==null){
			// The scale type is set on both branches because a recycled cell may keep the other
			// branch's setting.
			pic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			pic.setImageResource(R.drawable.add_img);
		}else{
			pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mImageLoader.loadImage(bean.getOriginalPhotoUri(), pic);
		}
		return convertView;
	}
	

	

}
