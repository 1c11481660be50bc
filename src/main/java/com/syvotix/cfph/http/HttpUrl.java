package com.syvotix.cfph.http;

import com.syvotix.cfph.R;
import com.syvotix.cfph.library.util.StringUtil;

/**
 * 接口链接
 * */
public class HttpUrl {

	/**
	 * Null until the first getWebServerUrl or setWebServerUrl call.
	 */
	private static String WebServerUrl;

	/**
	 * Built once when the class loads, so a later setWebServerUrl does not change this or any
	 * other prebuilt address.
	 */
	public static String getIndexInfo = getWebServerUrl()+"/api/index";
	public static String getProductFamily = getWebServerUrl()+"/api/product/family";

	public static String getCareList = getWebServerUrl()+"/api/care/list";

	public static String getCareDefault = getWebServerUrl()+"/api/care/default";

	public static String getCareCommentList = getWebServerUrl()+"/api/order/care/comment/list";

	public static String getCareDetail = getWebServerUrl()+"/api/order/open";



	public static String loverSave = getWebServerUrl()+"/api/lover/save";

	public static String loverDelete = getWebServerUrl()+"/api/lover/delete";

	public static String getLoverList = getWebServerUrl()+"/api/lover/list";

	public static String getLoverHealth = getWebServerUrl()+"/api/lover/health";




	public static String orderSubmit = getWebServerUrl()+"/api/order/submit";

	public static String orderContinue = getWebServerUrl()+"/api/order/continue";

	public static String requestApply = getWebServerUrl()+"/api/request/apply";
	public static String requestAccept = getWebServerUrl()+"/api/request/accept";

	public static String requestDelete = getWebServerUrl()+"/api/request/delete";



	public static String oneLoverDelete = getWebServerUrl()+"/api/oneLover/delete";




	public static String getOrderList = getWebServerUrl()+"/api/order/register/list";

	public static String getOrderDetail = getWebServerUrl()+"/api/order/detail";

	public static String cancelOrder = getWebServerUrl()+"/api/order/cancel";

	public static String commentOrder = getWebServerUrl()+"/api/order/comment";

	public static String getPayToken = getWebServerUrl()+"/api/order/pay/getToken";


	public static String getCareTimeList = getWebServerUrl()+"/api/careTime/list";

	public static String replyCareTime = getWebServerUrl()+"/api/careTime/reply";

	public static String deleteCareTimeReply = getWebServerUrl()+"/api/careTime/reply/delete";


	/**
	 * Ends with "/" so that GetDetailInfo can append an id directly.
	 */
	static String getDetailInfo = getWebServerUrl()+"/buspromotion/detailInfo/";

	public static String recommendSave = getWebServerUrl()+"/api/recommend/save";

	public static String getCouponList = getWebServerUrl()+"/api/coupon/mine";


	public static String signUpOrlogIn = getWebServerUrl()+"/api/user/signUpOrlogIn";



	public static String getUrl(String subUrl)
	{
		String url;
		if (subUrl == null || subUrl.equalsIgnoreCase(""))
			url = getWebServerUrl();
		else if (subUrl.startsWith("http://") || subUrl.startsWith("https://") || subUrl.startsWith("www."))
		{
			url = subUrl;
			if(subUrl.startsWith("www."))
				url = "http://"+subUrl;
		}
		else
			url = getWebServerUrl()+subUrl;
		return url;
	}


	/**
	 * Reads the resource whenever the cached value is empty, so an empty resource is read again on
	 * each call.
	 */
	public static String getWebServerUrl() {
		if(StringUtil.isEmpty(WebServerUrl))
			WebServerUrl = StringUtil.getString(R.string.host_domain);
		return WebServerUrl;
	}

	/**
	 * Affects later getUrl and getWebServerUrl calls only. A null or empty value makes the next
	 * getWebServerUrl read the resource again.
	 */
	public static void setWebServerUrl(String webServerUrl) {
		WebServerUrl = webServerUrl;
	}








	/**
	 * 活动专题
	 * */
	public static String GetDetailInfo(String id)
	{
		// For id "abc" this gives base + "/buspromotion/detailInfo/abc".
		return  getDetailInfo+id;
	}
}
