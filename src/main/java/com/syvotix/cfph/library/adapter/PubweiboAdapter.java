/*
 * Shows a grid of PhotoUpload items. Each item's original photo URI is drawn through ImageGet, and
 * a null item gets the fixed add-image drawable instead. Rows are recycled, with the ImageView
 * kept in the row's tag.
 */
package com.syvotix.cfph.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvotix.cfph.library.R;
import com.syvotix.cfph.library.http.ImageGet;
import com.syvotix.cfph.library.photup.PhotoUpload;
import com.syvotix.cfph.library.util.LogUtil;

public class PubweiboAdapter extends MyBaseAdapter<PhotoUpload> {
	private ImageGet mImageLoader;
	public PubweiboAdapter(Context ctx) {
		mImageLoader = new ImageGet(ctx,200);
		inflater = LayoutInflater.from(ctx);
	}

	private LayoutInflater inflater;
	@Override
	public View getView(
			int position,
			View convertView,
			ViewGroup parent) {
		ImageView pic = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.four_img_grid_item,parent, false);
			pic = (ImageView) convertView.findViewById(R.id.grid_item_bg);
			convertView.setTag(pic);
		} else {
			pic = (ImageView) convertView.getTag();
		}
		// Every bind loads the position's image, so a rebound or recycled cell shows its own item.
		LogUtil.e("================ getView ================> "+position);
		// A null element in the list renders as the add-image cell, so a caller can add null to
		// get that cell.
		PhotoUpload bean=getItem(position);
		if(bean==null){
			mImageLoader.loadImage(R.drawable.add_img, pic);
		}else{
			mImageLoader.loadImage(bean.getOriginalPhotoUri(),pic);
		}	
		return convertView;
	}
}
