/*
 * Static helpers that keep app-wide settings in LocalStorage under fixed file names: the saved
 * login info, the login phone, the sound and vibrate notice switches and a first-start marker. The
 * saved LoginInfo is cached in mLoginfo, but whether the user counts as logged in comes only from
 * AVUser.getCurrentUser(). showLogin opens the login fragment inside LeftMenuAct, and PayResult
 * turns a payment activity result into a toast and, on success, an order-list refresh event.
 */
package com.syvotix.cfph.comm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.avos.avoscloud.AVUser;
import com.syvotix.cfph.act.LeftMenuAct;
import com.syvotix.cfph.frags.MainTabFrag;
import com.syvotix.cfph.frags.OrderListFrag;
import com.syvotix.cfph.frags.loginFrag;
import com.syvotix.cfph.library.HoloBaseActivity;
import com.syvotix.cfph.library.events.DataChangeEvent;
import com.syvotix.cfph.library.model.BaseStatus;
import com.syvotix.cfph.library.util.LocalStorage;
import com.syvotix.cfph.library.util.LogUtil;
import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.library.util.ToastUtil;
import com.syvotix.cfph.model.LoginInfo;

import de.greenrobot.event.EventBus;

/**
 * 本地常用基础信配置
 * 
 */

public class LocalCookie {
	/**
	 * Filled by saveLoginInfo and lazily by getLoginInfo; ClearLoginInfo empties only this cache,
	 * so the next getLoginInfo call reloads it from user.ini.
	 */
	static LoginInfo mLoginfo;
	public static MainTabFrag mainTab = null;

	/**
	 * 弹出登录框
	 * 
	 * @param act
	 */
	public static void showLogin(Context act) {
		LogUtil.e("showLogin===============>", act.getClass().getName());
		Bundle bundle = new Bundle();
		bundle.putString("IsFromLeftMenu", "IsFromLeftMenu");
		bundle.putInt("openAnimation", 2);

		// Exact class match, so a subclass of LeftMenuAct takes the else branch; inside
		// LeftMenuAct the login fragment is shown in place, otherwise LeftMenuAct is started with
		// the fragment's class name in the bundle.
		if (act.getClass().equals(LeftMenuAct.class)) {
			HoloBaseActivity baseAct = (HoloBaseActivity) act;
			baseAct.getToastUtil().showFragment(loginFrag.class, bundle);
		} else {
			bundle.putString("ClassName", loginFrag.class.getName());
			ToastUtil.startActivity(act, LeftMenuAct.class, bundle);
		}
	}

	/**
	 * Returns true only for request code 888 with RESULT_OK and pay_result "success"; when
	 * resultCode is RESULT_OK, data and its extras are read directly, and result codes other than
	 * OK or CANCELED return false with no toast.
	 */
	public static boolean PayResult(int requestCode, int resultCode, Intent data) {
		/*
		 * 处理返回的支付结果
		 */
		LogUtil.e("PayResult onActivityResult===============>", requestCode + ", resultCode:" + resultCode);
		boolean result = false;
		// Only request code 888, the one the payment screens start with, is treated as a payment
		// result; any other code returns false without touching the data.
		if (requestCode == 888) {
			if (resultCode == Activity.RESULT_OK) {
				/*
				 * 拿到返回的支付结果
				 */
				String pay_result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息

				LogUtil.e(pay_result, "errorMsg:" + errorMsg + " extraMsg:" + extraMsg);

				if (!StringUtil.isEmpty(pay_result) && pay_result.equals("success")) {
					result = true;
					// The event is keyed by OrderListFrag's class hash, so subscribers filtering
					// on that key can reload their orders.
					EventBus.getDefault().post(new DataChangeEvent(OrderListFrag.class.hashCode(), new BaseStatus()));
					ToastUtil.showMessage("订单支付成功！");
				} else {
					String msgStr = "订单支付失败！错误信息：" + errorMsg;
					// The constant is compared against errorMsg, so a failed result without
					// error_msg still shows the failure toast.
					if ("user_cancelled".equalsIgnoreCase(errorMsg))
						msgStr = "您已取消支付，支付失败！";
					ToastUtil.showMessage(msgStr);
				}

			} else if (resultCode == Activity.RESULT_CANCELED) {
				/*
				 * 用户在进行支付的过程中取消，将会返回RESULT_CANCELED resultCode
				 */
				ToastUtil.showMessage("您已取消支付，支付失败！");
				LogUtil.e("==============>User canceled==============>");
			}
		}

		return result;

	}

	/**
	 * Login is judged only by the current AVUser, not by the LoginInfo saved in user.ini.
	 */
	public static boolean isLoginAuth() {
		if (getUser() == null)
			return false;
		return true;
	}

	public static boolean setLoginPhone(String UserPhone) {
		return LocalStorage.saveObject(UserPhone, "LoginPhone.dat");
	}

	public static String getLoginPhone() {
		return (String) LocalStorage.getObject("LoginPhone.dat");
	}

	/**
	 * 是否启用声音提醒
	 *
	 * @param enable
	 */
	public static boolean enableVoice(boolean enable) {
		return LocalStorage.saveObject(enable, "noticeVoice.ini");
	}

	/**
	 * 声音提示是否被启用
	 *
	 * @return
	 */
	public static boolean isVoiceEnabled() {
		boolean bl = true;
		// Nothing saved yet means the switch counts as enabled; a stored value is unboxed to
		// boolean.
		Object obj = LocalStorage.getObject("noticeVoice.ini");
		if (obj != null)
			bl = (boolean) obj;
		else
			bl = true;
		return bl;
	}

	/**
	 * 是否启用震动效果
	 *
	 * @param enable
	 */
	public static boolean enableVibrate(boolean enable) {
		return LocalStorage.saveObject(enable, "noticeVibrate.ini");
	}

	/**
	 * 震动效果被启用
	 * 
	 * @return
	 */
	public static boolean isVibrateEnabled() {
		boolean bl = true;
		// Same rule as isVoiceEnabled: vibration stays on until a false value is saved.
		Object obj = LocalStorage.getObject("noticeVibrate.ini");
		if (obj != null)
			bl = (boolean) obj;
		else
			bl = true;
		return bl;
	}

	/**
	 * 保存会员信息
	 * 
	 * @param entity
	 * @return
	 */
	public static boolean saveLoginInfo(LoginInfo entity) {
		// A null entity clears the cache and is still written to user.ini.
		mLoginfo = null;
		if (entity != null)
			mLoginfo = entity;
		else
			LogUtil.i("==============>LocalCookie saveLoginInfo:==============>null");

		return LocalStorage.saveObject(entity, "user.ini");
	}

	public static void ClearLoginInfo() {
		mLoginfo = null;
	}

	/**
	 * 读取会员信息
	 * 
	 * @return 会员信息
	 */
	public static LoginInfo getLoginInfo() {
		if (mLoginfo == null) {
			mLoginfo = (LoginInfo) LocalStorage.getObject("user.ini");
			// Loading goes through saveLoginInfo, which fills the cache and writes the same object
			// back to user.ini.
			if (mLoginfo != null)
				saveLoginInfo(mLoginfo);
		}
		return mLoginfo;
	}

	public static String getUserID() {
		// Returns an empty string, not null, when no user is logged in.
		String id = "";
		AVUser bean = getUser();
		if (bean != null)
			id = bean.getObjectId();
		return id;
	}

	public static AVUser getUser() {
		return AVUser.getCurrentUser();
	}

	/**
	 * 首次启动程序
	 * 
	 */
	public static void setFirstStart() {
		LocalStorage.saveObject("isFirstStart", "FirstStart.ini");
	}

	/**
	 * 首次启动程序
	 * 
	 * @return
	 */
	public static boolean getFirstStart() {

		String str = (String) LocalStorage.getObject("FirstStart.ini");
		// True until setFirstStart has stored its marker string, after which this returns false.
		return (StringUtil.isEmpty(str));
	}
}
