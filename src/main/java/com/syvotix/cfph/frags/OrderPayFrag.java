/*
 * Pays for one order passed in the "_object" argument. LoadView shows the order's product, carer,
 * price, time and total, and wires one btnSelect listener to both payment-method buttons and to
 * the submit button. Submit posts the order id, the chosen channel, the amount in cents and the
 * local IP to get a payment token. PostBackExt then hands that token to the app's
 * WXPayEntryActivity and leaves the page.
 */
package com.syvotix.cfph.frags;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.syvotix.cfph.R;
import com.syvotix.cfph.http.HttpUrl;
import com.syvotix.cfph.library.HoloBaseFragment;
import com.syvotix.cfph.library.model.BaseStatus;
import com.syvotix.cfph.library.model.CareBean;
import com.syvotix.cfph.library.model.OrderBean;
import com.syvotix.cfph.library.util.AppUtil;
import com.syvotix.cfph.library.util.LogUtil;
import com.syvotix.cfph.library.util.NetUtils;
import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.library.util.TimeUtil;
import com.syvotix.cfph.library.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.LayoutInflater;

public class OrderPayFrag extends HoloBaseFragment<BaseStatus> {

	public static final String CHANNEL_WECHAT = "wx";
	public static final String CHANNEL_ALIPAY = "alipay";
	public static final String CHANNEL_UPMP = "upmp";
	public static final String CHANNEL_BFB = "bfb";
	
	@Override
	protected void Fragment_Load() {
		mTitle = getString(R.string.orderPay);
		mLayout_View_main = R.layout.order_pay;
		// Without this argument mainOrder stays null and the page closes itself at once. LoadView
		// then skips all binding. mKeyID is later sent as orderId.
		if (getArguments().containsKey("_object")) {
			mainOrder = (OrderBean) (getArguments().getSerializable("_object"));
			mKeyID = mainOrder.getId();
		}
		if (mainOrder == null) {
			this.onBackPressed();
		}
	}

	OrderBean mainOrder;
	RadioButton rbtnAlipay;
	RadioButton rbtnWechat;
	
	@Override
	public View LoadView(LayoutInflater inflater, ViewGroup container, int layout) {
		View v=super.LoadView(inflater, container, layout);
		if (mainOrder!=null) {
			// Directs aqClient lookups at this page's view before filling it.
			aqClient.recycle(v);
			String title = mainOrder.getProduct().getName();
			if (null != mainOrder.getCares() && mainOrder.getCares().size() > 0) {
				CareBean c = mainOrder.getCares().get(0);
				int defaultHead=R.drawable.c_head_female;
				if (c.getSex().equals("男")) {
					defaultHead=R.drawable.c_head_male;
				}
				mImageLoader.loadCircleImage(c.getHeaderImage(),aqClient.id(R.id.o_head_img).getImageView(),defaultHead);
				title += "-" + c.getName();
				aqClient.id(R.id.o_name).text(title);
			}
			aqClient.id(R.id.o_name).text(title);
			aqClient.id(R.id.o_price).text(mainOrder.getPriceString());
			String[] strTime = TimeUtil.converTowTime(mainOrder.getBeginDate(),
					mainOrder.getEndDate());
			if (strTime != null && !StringUtil.isEmpty(strTime[0])) {
				aqClient.id(R.id.o_time).text(strTime[0]);
			}
			aqClient.id(R.id.od_totalprice).text(mainOrder.getRealyTotalPriceString());
			btnSelect select = new btnSelect(v);
			rbtnAlipay = (RadioButton) v.findViewById(R.id.c_alipayRadio);
			rbtnWechat = (RadioButton) v.findViewById(R.id.c_wechatRadio);
			aqClient.id(R.id.c_alipayBtn).clicked(select);
			aqClient.id(R.id.c_wechatBtn).clicked(select);
			aqClient.id(R.id.pay_submit).clicked(select);
		}
		return v;
	}

	private class btnSelect implements View.OnClickListener {
		/**
		 * Alipay stays the channel until the user taps the WeChat button. Only these two channels
		 * can be chosen on this page.
		 */
		String payWay = CHANNEL_ALIPAY;
		View mVitem;
		public btnSelect(View item) {
			mVitem = item;
		}

		@Override
		public void onClick(View btn) {
			if (btn.getId() == R.id.pay_submit) {
				ToastUtil.showMessage("正在加载支付页面。。。");
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("orderId", mKeyID);
				params.put("channel", payWay);
				// 金额以分为单位，四舍五入避免浮点误差少算一分
				params.put("amount",(int)Math.round(mainOrder.getRealyTotalPrice()*100.0));
				params.put("client_ip",NetUtils.getLocalIpAddress());
				// Requests the reply as a String. PostBackExt receives it as the payment token
				// under the same code 101.
				PostData(params, HttpUrl.getPayToken,101,String.class);
			} else {
				this.chaneBtnSelect(btn.getId());
			}
		}

		private void chaneBtnSelect(int id) {
			// Any id other than the Alipay button selects WeChat. The two radio buttons are kept
			// mutually exclusive by hand.
			if (id == R.id.c_alipayBtn) {
				rbtnAlipay.setChecked(true);
				rbtnWechat.setChecked(false);
				payWay = CHANNEL_ALIPAY;
			} else {
				rbtnAlipay.setChecked(false);
				rbtnWechat.setChecked(true);
				payWay = CHANNEL_WECHAT;
			}
		}
	}

	@Override
	protected void PostBackExt(Object strToken,int requestCode) {
		// A null or empty token aborts payment with a toast and closes the page.
		if (null==strToken || StringUtil.isEmpty(strToken.toString())) {
			ToastUtil.showMessage("获取支付凭证失败！");
			this.onBackPressed();
        }else{
        	if (requestCode==101) {
        		LogUtil.e("charge===============>", "length=" + strToken.toString().length());
    			Intent intent = new Intent();
    			// 构建 ComponentName 参数
    			String packageName = AppUtil.getAppContext().getPackageName();
    			// The target is the WXPayEntryActivity class inside this app's own package, and
    			// the token goes in as the charge extra. The result returns to the hosting
    			// activity under request code 888.
    			ComponentName componentName = new ComponentName(packageName,packageName
    					+ ".wxapi.WXPayEntryActivity");
    			// 设置目标组件
    			intent.setComponent(componentName);
    			// 将 charge 设置给intent
    			intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",
    					strToken.toString());
    			// 开始组件
    			this.getActivity().startActivityForResult(intent, 888);
			}
			// The page closes after launching payment, and also for any other request code.
			this.onBackPressed();
        }
	}
}
