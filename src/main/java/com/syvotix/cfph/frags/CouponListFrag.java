/*
 * Lists the user's coupons from the coupon API, styling valid ones normally and graying the rest
 * with a status label. Opened with a "_object" coupon argument, it acts as a picker. It then sets
 * isActive to true, shows a radio button per row checked on the passed coupon, and a tap posts the
 * chosen coupon in a DataChangeEvent tagged with CareDetailFrag's class hash code before going
 * back. The title bar gets a button opening the usage instructions in a web view.
 */
package com.syvotix.cfph.frags;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syvotix.cfph.R;
import com.syvotix.cfph.comm.LocalCookie;
import com.syvotix.cfph.http.HttpUrl;
import com.syvotix.cfph.library.ListViewBaseFragment;
import com.syvotix.cfph.library.events.DataChangeEvent;
import com.syvotix.cfph.library.frags.WebViewFrag;
import com.syvotix.cfph.library.model.BaseStatus;
import com.syvotix.cfph.library.model.IListEntity;
import com.syvotix.cfph.library.util.TimeUtil;
import com.syvotix.cfph.model.CouponBean;

import de.greenrobot.event.EventBus;

import org.holoeverywhere.LayoutInflater;

public class CouponListFrag extends ListViewBaseFragment<IListEntity<CouponBean>, CouponBean> {
    @Override
    protected void Fragment_Load() {
        mTitle = getString(R.string.MyCoupon);
        mApiUrl = HttpUrl.getCouponList;
        mLayout_View_item = R.layout.new_list_item;
        // The user id from LocalCookie scopes the request, and isActive starts false for the plain
        // list.
        mParams.put("registerId", LocalCookie.getUserID());
        mParams.put("isActive", false);
        mDataEmptyImgId = R.drawable.quan_empty;
        // Arguments are read without a null check, so the fragment expects to be opened with a
        // bundle.
        if(getArguments().containsKey("_object")){
        	// A passed coupon switches to picker mode and overwrites isActive with true.
        	mUseCoupon=(CouponBean)getArguments().getSerializable("_object");
        	mParams.put("isActive", true);
        }
        
        // An optional product id is forwarded to the API as an extra filter.
        if(getArguments().containsKey("productId")){
        	mParams.put("productId", getArguments().getString("productId"));
        }
    }
    /**
     * Coupon currently chosen by the caller; null in plain list mode, otherwise BindItemView
     * compares row ids with it and shows radio buttons.
     */
    CouponBean mUseCoupon;
	@Override
	public void setTitle() {
		super.setTitle();
		// The title bar may be missing, in which case no instructions button is added.
		if (mTitleBar != null) {
			mTitleBar.setOKBtnClickListener("使用说明", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("_title", "优惠券使用说明");
					bundle.putString("_url", HttpUrl.GetDetailInfo("55696adce4b0349d3326183a"));
					showFragment(WebViewFrag.class, bundle);
				}
			});

		}
	}
    @Override
    public View LoadView(LayoutInflater inflater, ViewGroup container, int layout) {
        View v = super.LoadView(inflater, container, layout);
        // Removes list dividers; the empty-state image, when present, is centered without scaling
        // up.
        mListView.getRefreshableView().setDividerHeight(0);
        if (mDataEmptyView != null) {
            mDataEmptyView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        return v;
    }

    /**
     * Resolves a color resource id to a color before applying it to the text.
     */
    void ChangeTextColor(TextView tv, int colorResid) {
        tv.setTextColor(getResources().getColor(colorResid));
    }

    @Override
    public View BindItemView(int position, View itemView, ViewGroup parent) {
        final CouponBean bean = mEntityBean;
        TextView tvtile = (TextView) itemView.findViewById(R.id.co_title);
        TextView tvAmount = (TextView) itemView.findViewById(R.id.co_amount);
        TextView tvStatus = (TextView) itemView.findViewById(R.id.co_status);
        TextView tvUseTxt = (TextView) itemView.findViewById(R.id.co_useTxt);
        TextView tvRmb = (TextView) itemView.findViewById(R.id.rmb);
        TextView tvUseTime = (TextView) itemView.findViewById(R.id.co_usetime);
        ImageView vbg = (ImageView) itemView.findViewById(R.id.co_bg_coupon);
        tvtile.setText(bean.getName());
        tvAmount.setText(String.valueOf(bean.getAmount()));
        // The pattern prints the end date with no leading zeros on month or day.
        tvUseTime.setText(TimeUtil.formatDate(bean.getEndDate(), "yyyy.M.d"));
        // The status label is hidden first because rows are reused, and only shown for non-zero
        // statuses.
        tvStatus.setVisibility(View.GONE);
        // Status 0 gets the normal background and colors; any other status is grayed and labelled:
        // 1 used, 2 voided, 3 expired, and other values leave the label blank.
        if (bean.getStatus() == 0) {
            vbg.setImageResource(R.drawable.coupon_bg);
            ChangeTextColor(tvtile, R.color.common_bgcolor);
            ChangeTextColor(tvAmount, R.color.common_bgcolor);
            ChangeTextColor(tvRmb, R.color.common_bgcolor);
            ChangeTextColor(tvUseTxt, R.color.common_bgcolor);
            ChangeTextColor(tvUseTime, R.color.common_bgcolor);
        } else {
            String str = "";
            switch (bean.getStatus()) {
                case 0:
                    str = "";
                    break;
                case 1:
                    str = "已使用";
                    break;
                case 2:
                    str = "已作废";
                    break;
                case 3:
                    str = "已过期";
                    break;
            }
            tvStatus.setText(str);
            tvStatus.setVisibility(View.VISIBLE);
            vbg.setImageResource(R.drawable.coupon_bg_gray);
            ChangeTextColor(tvtile, R.color.txtcolor_999);
            ChangeTextColor(tvAmount, R.color.txtcolor_999);
            ChangeTextColor(tvRmb, R.color.txtcolor_999);
            ChangeTextColor(tvUseTxt, R.color.txtcolor_999);
            ChangeTextColor(tvUseTime, R.color.txtcolor_999);
        }
        RadioButton rbtn=(RadioButton)itemView.findViewById(R.id.l_chooseRadio);
        // The radio is hidden in plain mode; in picker mode it is shown and checked only on the
        // row whose id matches the passed coupon.
        rbtn.setVisibility(View.GONE);
        if(mUseCoupon!=null){
        	rbtn.setVisibility(View.VISIBLE);
        	if(bean.getId().equals(mUseCoupon.getId()))
        		rbtn.setChecked(true);
        	else rbtn.setChecked(false);
        	itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The tapped coupon travels as the BaseStatus return object, and the fragment
					// closes right after posting.
					BaseStatus newBean = new BaseStatus();
					newBean.setReturnObject(bean);
					EventBus.getDefault().post(new DataChangeEvent(CareDetailFrag.class.hashCode(), newBean));
					onBackPressed();
				}
			});
        }
        return itemView;
    }
}
