/*
 * Shows the signed-in user's orders as a pull-to-refresh list, with a header block of orders
 * currently in service above the rest. In normal mode onLoadData first posts a request for
 * searchType "service" under code 101 and leaves searchType "other" in mParams. PostBack then
 * starts the main list load with mParams, and when the 101 reply is a successful list, InitHead
 * builds the header from it. With the "waitComment" argument only one list, of orders awaiting a
 * comment, is loaded. Header rows and list rows are both filled by BindItem, which also wires the
 * pay, comment and detail actions.
 */
package com.syvotix.cfph.frags;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvotix.cfph.R;
import com.syvotix.cfph.comm.LocalCookie;
import com.syvotix.cfph.http.HttpUrl;
import com.syvotix.cfph.library.ListViewBaseFragment;
import com.syvotix.cfph.library.events.DataChangeEvent;
import com.syvotix.cfph.library.model.BaseStatus;
import com.syvotix.cfph.library.model.CareBean;
import com.syvotix.cfph.library.model.IListEntity;
import com.syvotix.cfph.library.model.OrderBean;
import com.syvotix.cfph.library.util.AppUtil;
import com.syvotix.cfph.library.util.LogUtil;
import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.library.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.LinearLayout;

public class OrderListFrag extends
		ListViewBaseFragment<IListEntity<OrderBean>, OrderBean> {
	/**
	 * Set once in Fragment_Load when the arguments contain the key "waitComment", whatever its
	 * value. It picks the single-request path in onLoadData.
	 */
	boolean waitComment = false;

	@Override
	protected void Fragment_Load() {
		mTitle = getString(R.string.MyOrder);
		mLayout_View_item = R.layout.order_list_item;
		mApiUrl = HttpUrl.getOrderList;
		aqClient.cache(10L);
		mDataEmptyImgId = R.drawable.order_empty;
		if (null != getArguments() && getArguments().containsKey("waitComment")) {
			waitComment = true;
		}
	}

	@Override
	public View LoadView(LayoutInflater inflater, ViewGroup container, int layout) {
		View v = super.LoadView(inflater, container,layout);
		// The empty-state image is scaled only when the base class has created it.
		if (mDataEmptyView != null) {
			mDataEmptyView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		return v;
	}

	@Override
	public void onLoadData(Map<String, Object> params, String apiUrl) {
		// Reset on every load so the empty image can show again. InitHead clears it when
		// in-service orders exist.
		mShowEmpty = true;
		mParams.put("registerId", LocalCookie.getUserID());
		if (waitComment) {
			mParams.put("searchType", "waitComment");
			// Loads only the orders awaiting a comment. No code-101 request is made, so InitHead
			// never runs in this mode.
			super.onLoadData(mParams, apiUrl, isDataRefresh, 10L);
		} else {
			Map<String, Object> myparams = new HashMap<String, Object>();
			myparams.put("registerId", LocalCookie.getUserID());
			myparams.put("searchType", "service");
			// Separate request for in-service orders, sent under code 101, which PostBack checks
			// before building the header. The main list is not loaded here; PostBack loads it.
			PostData(myparams, mApiUrl, 101,AppUtil.getIAqCallBackType(getClass()),false);
			// Left in mParams for the main list load that PostBack performs, so the lower list
			// asks for orders other than those in service.
			mParams.put("searchType", "other");
		}
	}

	/**
	 * Header container, created on first use and reused afterwards. A later InitHead empties it
	 * instead of adding a second header view.
	 */
	LinearLayout headTop=null;
    /**
     * Rebuilds the header from the in-service reply. It adds a 15px top spacer, a red caption, a
     * 1px rule, then one bound row per bean with 1px rules between them, and a 15px bottom spacer.
     * Nothing is added when getTotal() is below 1, so the header stays empty.
     */
    void InitHead(IListEntity<OrderBean> listHead){
        if (headTop==null) {
            headTop=new LinearLayout(getActivity());
            headTop.setBackgroundColor(getResources().getColor(R.color.white));
            headTop.setOrientation(LinearLayout.VERTICAL);
            mListView.getRefreshableView().addHeaderView(headTop);
        }else {
            headTop.removeAllViews();
        }
        if(listHead.getTotal()>=1){
            // The header now holds orders, so the empty-state image must not cover the list even
            // if the lower list is empty.
            mShowEmpty=false;
            View line=new View(getActivity());
            android.widget.LinearLayout.LayoutParams params=new android.widget.LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 15);
            line.setBackgroundResource(R.color.common_white);
            headTop.addView(line,params);
            params=new android.widget.LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.topMargin =  10;
            TextView tv1=new TextView(getActivity());
            tv1.setBackgroundColor(getResources().getColor(R.color.white));
            tv1.setText("正在服务中的订单");
            tv1.setTextColor(getResources().getColor(R.color.red));
            headTop.addView(tv1,params);
            line=new View(getActivity());
            params=new android.widget.LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.topMargin=5;
            line.setBackgroundResource(R.color.line_bg);
            headTop.addView(line,params);
            View itemVew;
            int i=1;
            for(OrderBean bean:listHead.getRows()){
                itemVew=getLayoutInflater().inflate(mLayout_View_item, null);
                headTop.addView(BindItem(itemVew,bean));
                // Rules go only between rows. With a total of 3, i is 1 and 2 for the first two
                // rows, so a rule is added after each, and 3 for the last, where 3 < 3 fails. The
                // rule reuses the 1px params with topMargin 5.
                if(i++<listHead.getTotal()){
                    line=new View(getActivity());
                    line.setBackgroundResource(R.color.line_bg);
                    headTop.addView(line,params);
                }
            }
            LinearLayout linebottom=new LinearLayout(getActivity());
            params=new android.widget.LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 15);
            params.topMargin =  5;
            linebottom.setBackgroundResource(R.color.common_white);
            headTop.addView(linebottom,params);
        }
    }

	@Override
	protected void PostBack(BaseStatus bean,int requestCode) {
        // Starts the main list load with mParams on every PostBack, whatever the request code or
        // outcome.
        super.onLoadData(mParams, mApiUrl, isDataRefresh, 10L);
        // The header is built only from a successful 101 reply that is a list entity. The cast
        // below relies on that instanceof check.
        if (bean.getState() && requestCode==101 && bean instanceof IListEntity) {
			InitHead((IListEntity<OrderBean>)bean);
		}
	}
	
	@Override
	public void onEvent(DataChangeEvent dataEvent) {
		LogUtil.e(getClass().getName(),
				dataEvent.Target + "|" + getClass().hashCode());
		if (dataEvent != null) {
			// Only events whose Target equals this class's hashCode trigger a reload.
			// isDataRefresh is set first so the load counts as a refresh.
			if (dataEvent.Target==getClass().hashCode()) {
				isDataRefresh = true;
				onLoadData(mParams, mApiUrl);
			}
		}
	}

	@Override
	public View BindItemView(int position, View itemVew, ViewGroup parent) {
		// List rows bind the current mEntityBean through the same BindItem used for header rows.
		return BindItem(itemVew,mEntityBean);
	}
	
	View BindItem(View itemVew, final OrderBean bean){
		// Points aqClient at this row so every following id() lookup finds views inside it. Header
		// rows bound in a loop depend on this to fill their own views.
		aqClient.recycle(itemVew);
		String title = bean.getProduct().getName();
		if (null != bean.getCares() && bean.getCares().size() > 0) {
			CareBean c = bean.getCares().get(0);
			int defaultHead = R.drawable.c_head_female;
			// The default head is the female image unless the carer's sex equals "男".
			if (c.getSex().equals("男")) {
				defaultHead = R.drawable.c_head_male;
			}
			mImageLoader.loadCircleImage(c.getHeaderImage(), aqClient.id(R.id.o_head_img)
					.getImageView(), defaultHead);
			title += "-" + c.getName();
			aqClient.id(R.id.o_name).text(title);
		} else {
			// No carer: a recycled row shows no other order's carer picture.
			aqClient.id(R.id.o_head_img).getImageView().setImageDrawable(null);
		}
		aqClient.id(R.id.o_name).text(title);
		aqClient.id(R.id.o_price).text(bean.getPriceString());
		String[] strTime = TimeUtil.converTowTime(bean.getBeginDate(),
				bean.getEndDate());
		if (strTime != null && !StringUtil.isEmpty(strTime[0])) {
			aqClient.id(R.id.o_time).text(strTime[0]);
		} else {
			aqClient.id(R.id.o_time).text("");
		}
		aqClient.id(R.id.o_totalprice).text(bean.getRealyTotalPriceString());
		// Rows are reused, so the status label, the pay button, their click handlers and the
		// finished marker are all reset before this order decides what to show.
		aqClient.id(R.id.o_orderStatus).gone();
		aqClient.id(R.id.o_btnSubmit).gone();
		aqClient.id(R.id.o_orderStatus).clicked(null);
		aqClient.id(R.id.o_btnSubmit).clicked(null);
		aqClient.id(R.id.o_IsOver).gone();
		String strStatus = "";
		boolean canPay=false;
		// Statuses 2, 3 and 4 allow payment. Statuses 1 and 99 only set a label, and any other
		// value leaves the label empty.
		switch (bean.getOrderStatus()) {
		case 1:
			strStatus = "确认中";
			break;
		case 2:
			strStatus = "已确认";
			canPay=true;
			break;
		case 3:
			strStatus = "服务中";
			canPay=true;
			break;
		case 99:
			strStatus = "已取消";
			break;
		case 4:
			strStatus = "已完成";
			canPay=true;
			break;
		}
		// An unpaid order (pay status 0) in a payable state gets a pay button that opens
		// OrderPayFrag with the whole order. The status label stays hidden in that case.
		if (canPay && bean.getPayStatus()==0) {
			aqClient.id(R.id.o_btnSubmit).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("_object", bean);
					showFragment(OrderPayFrag.class, bundle);
				}
			});
			aqClient.id(R.id.o_btnSubmit).visible();
		} else {
			// Otherwise the label is shown. It becomes a comment link when the order can be
			// commented on, or, for a completed order (status 4), the finished marker appears
			// beside it.
			if (bean.IsCanComment()) {
				strStatus = "去评价";
				aqClient.id(R.id.o_orderStatus).clicked(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Bundle bundle = new Bundle();
						bundle.putString("_id", bean.getId());
						bundle.putSerializable("_object", bean.getCares());
						showFragment(OrderCommentFrag.class, bundle);
					}
				});
			} else if (bean.getOrderStatus() == 4) {
				aqClient.id(R.id.o_IsOver).visible();
			}
			aqClient.id(R.id.o_orderStatus).text(strStatus);
			aqClient.id(R.id.o_orderStatus).visible();
		}
		// Tapping anywhere on the row opens the order detail by id.
		itemVew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("_id", bean.getId());
				showWaitingFragment(OrderDetailFrag.class,bundle);
			}
		});
		return itemVew;
	}
}
