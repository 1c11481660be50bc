/*
 * Lists product families from the server, filtered by the stored city id when one is set. Each row
 * is sized to a third of the screen width. Tapping a product opens the carer detail directly for
 * direct-order products, or the carer list otherwise.
 */
package com.syvotix.cfph.frags;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvotix.cfph.R;
import com.syvotix.cfph.http.HttpUrl;
import com.syvotix.cfph.library.Constants;
import com.syvotix.cfph.library.ListViewBaseFragment;
import com.syvotix.cfph.library.http.ImageGet;
import com.syvotix.cfph.library.model.IListEntity;
import com.syvotix.cfph.library.model.ProductBean;
import com.syvotix.cfph.library.util.ScreenUtils;
import com.syvotix.cfph.library.util.StringUtil;

import org.holoeverywhere.LayoutInflater;

public class ProductListFrag extends
		ListViewBaseFragment<IListEntity<ProductBean>, ProductBean> {

	int mHeight=0;
	@Override
	protected void Fragment_Load() {
		mTitle = getString(R.string.productfamily);
		mApiUrl = HttpUrl.getProductFamily;
		mLayout_View_item = R.layout.product_item;
		mImageLoader= new ImageGet(getActivity(),500, 300);
        // Row height and text indent. On a 1080px-wide screen both are 360px, so the text starts
        // one row-height in from the left edge.
        mHeight=ScreenUtils.getScreenWidth()/3;
		// cityId is sent only when a city has been set. Otherwise the parameter is left out.
		if(!StringUtil.isEmpty(Constants.CityId))
			mParams.put("cityId", Constants.CityId);
	}

	@Override
	public View LoadView(LayoutInflater inflater, ViewGroup container, int layout) {
		View v = super.LoadView(inflater, container,layout);
		// A zero divider height makes rows sit directly against each other.
		mListView.getRefreshableView().setDividerHeight(0);
		return v;
	}

	private static class ViewHolder {
		public ImageView pic;
		public TextView title;
		public TextView Desc;
    }
	
	@Override
	protected View BindItemView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder;  
		 // The holder is stored in the view's tag on the first bind, so recycled rows skip the
		 // three lookups.
		 if (convertView.getTag() == null) {    
			 holder = new ViewHolder();
			 holder.pic = (ImageView) convertView.findViewById(R.id.product_pic);
			 holder.title = (TextView) convertView.findViewById(R.id.product_name);
			 holder.Desc = (TextView) convertView.findViewById(R.id.product_desc);
	         convertView.setTag(holder);  
	     } else {  
	         holder = (ViewHolder) convertView.getTag();  
	     } 
		// Sizes are applied on every bind, because a recycled view keeps whatever params it had.
		// These two lookups are not cached in the holder.
		ViewGroup.LayoutParams ly= convertView.findViewById(R.id.pln_main).getLayoutParams();
		ly.height=mHeight;
		RelativeLayout.LayoutParams txtly= (RelativeLayout.LayoutParams) convertView.findViewById(R.id.pln).getLayoutParams();
		txtly.leftMargin=mHeight;
		// Captured as final so the click listener keeps this row's product after mEntityBean moves
		// on to other rows.
		final ProductBean bean= mEntityBean;
		String url =HttpUrl.getUrl(bean.getImageUrl());
		mImageLoader.loadImage(url, holder.pic,-1);
		holder.title.setText(bean.getProductName());
		holder.Desc.setText(bean.getProductDesc());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle args = new Bundle();
				args.putString("productId", bean.getId());
				// Direct-order products go straight to the carer detail with only productId. Other
				// products open the carer list with the product name as its title.
				if (bean.IsDirectOrder()) {
					showWaitingFragment(CareDetailFrag.class, args);
				} else {
					args.putString("_title", bean.getProductName());
					args.putBoolean("IsFirstShow", false);
					showFragment(CareListFrag.class, args);
				}
			}
		});
		return convertView;
	}
}
