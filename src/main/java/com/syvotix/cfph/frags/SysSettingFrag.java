/*
 * Builds the settings screen. It fills in the version label, binds the notification sound and
 * vibration toggles to LocalCookie, and sends every clickable row to one shared onClickListener
 * that switches on the view id. The logout row shows only when getCurrentUser() returns a user.
 * The recommend row is re-evaluated in onResume, so it reflects the stored recommend phone each
 * time the screen comes back. Rows open other fragments through showFragment, the app store
 * through an ACTION_VIEW intent, or a WebViewFrag for detail pages.
 */
package com.syvotix.cfph.frags;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.syvotix.cfph.R;
import com.syvotix.cfph.comm.LocalCookie;
import com.syvotix.cfph.http.HttpUrl;
import com.syvotix.cfph.library.Constants;
import com.syvotix.cfph.library.HoloBaseFragment;
import com.syvotix.cfph.library.frags.WebViewFrag;
import com.syvotix.cfph.library.model.BaseStatus;
import com.syvotix.cfph.library.util.AppUtil;
import com.syvotix.cfph.library.util.LocalStorage;
import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.library.util.ToastUtil;

import org.holoeverywhere.LayoutInflater;

// 系统设置页面
public class SysSettingFrag extends HoloBaseFragment<BaseStatus> {

	@Override
	protected void Fragment_Load() {
		mTitle = getString(R.string.setting);
	}

	@Override
	public View LoadView(LayoutInflater inflater, ViewGroup container,
			int layout) {
		// The layout argument is ignored; this screen always inflates R.layout.sys_setting.
		View v = super.LoadView(inflater, container, R.layout.sys_setting);
		
		aqClient.recycle(v);
		aqClient.id(R.id.set_version_txt).text("当前版本 " + AppUtil.getVerName());
		aqClient.id(R.id.set_version).clicked(onClickListener);
		aqClient.id(R.id.set_openMaket).clicked(onClickListener);
		aqClient.id(R.id.set_feedback).clicked(onClickListener);
		
		ToggleButton voice_btn=(ToggleButton)v.findViewById(R.id.set_notice_voice_btn);
		ToggleButton vibrator_btn=(ToggleButton)v.findViewById(R.id.set_notice_vibrator_btn);
		
		// The checked states are set before the listeners are attached, so restoring them does not
		// fire onCheckedChanged and write the same values back.
		voice_btn.setChecked(LocalCookie.isVoiceEnabled());
		vibrator_btn.setChecked(LocalCookie.isVibrateEnabled());
		voice_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 LocalCookie.enableVoice(isChecked);
			}
		});
		vibrator_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 LocalCookie.enableVibrate(isChecked);
			}
		});
		
		if(getCurrentUser()!=null){
			aqClient.id(R.id.set_login_out).visible().clicked(onClickListener);
		}else{
			aqClient.id(R.id.set_login_out).gone();
		}
		
		aqClient.id(R.id.set_about).clicked(onClickListener);
		aqClient.id(R.id.set_phxy).clicked(onClickListener);
		aqClient.id(R.id.set_qrcode).clicked(onClickListener);
		
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// convertView is null until the view has been loaded, so nothing is refreshed before then.
		if(convertView != null){
			aqClient.recycle(convertView);
			// When the user is logged in and a recommend phone is stored, the row becomes
			// read-only: it shows the phone, hides the arrow and drops its click listener.
			// Otherwise the arrow shows and a click goes to the recommend case below.
			if (getCurrentUser() != null && !StringUtil.isEmpty(LocalStorage.getCookie("user_recommend_phone"))) {
				aqClient.id(R.id.set_recommend_txt).visible().text(LocalStorage.getCookie("user_recommend_phone"));
				aqClient.id(R.id.set_recommend_arrow).gone();
				aqClient.id(R.id.set_recommend_btn).clicked(null);
			} else {
				aqClient.id(R.id.set_recommend_arrow).visible();
				aqClient.id(R.id.set_recommend_txt).gone();
				aqClient.id(R.id.set_recommend_btn).clicked(onClickListener);
			}
		}
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.set_qrcode:
					showFragment(QrcodeFrag.class);
					break;
				case R.id.set_recommend_btn:
					// A logged-out click asks the user to log in first. A logged-in user who
					// already has a stored phone gets no action, which matches the read-only row
					// set in onResume.
					if (getCurrentUser() == null) {
						LocalCookie.showLogin(getActivity());
					} else if (StringUtil.isEmpty(LocalStorage.getCookie("user_recommend_phone"))) {
						showFragment(RecommendFrag.class);
					}
					break;
				case R.id.set_openMaket:{
					// 根据包名去应用商店下载
					String mAddress = "market://details?id=" + AppUtil.getAppContext().getPackageName();
					Intent marketIntent = new Intent(Intent.ACTION_VIEW);
					marketIntent.setData(Uri.parse(mAddress));
					startActivity(marketIntent);
					break;
				}
				case R.id.set_feedback:
					// 意见反馈
					showFragment(FeedbackFrag.class);
					break;
				
				case R.id.set_about:
				case R.id.set_phxy:{
					// 关于票货,注册协议
					String id = v.getTag().toString();
					String title = getString(R.string.set_about);
					if (v.getId() == R.id.set_phxy) {
						title = getString(R.string.fp_txt_phxy);
					}
					Bundle bundle = new Bundle();
					bundle.putString("_title",title);
					bundle.putString("_url", HttpUrl.GetDetailInfo(id));
					showFragment(WebViewFrag.class, bundle);
					break;
				}
				case R.id.set_version:
					// 检查更新
					ToastUtil.showMessage(R.string.check_update);
					AppUtil.checkUpdate(getActivity(),null);
					
					break;
				
				// 退出登录
				case R.id.set_login_out:
					Confirm(R.string.logout_ask, new ToastUtil.OnDailogClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Logout is signalled by broadcasting ACTION_USER_LOGIN with loginShow
							// set to true, and then this screen is popped. Both steps run only
							// from the confirm dialog's callback.
							Intent i = new Intent(Constants.ACTION_USER_LOGIN);
							i.putExtra("loginShow", true);
							getActivity().sendBroadcast(i);
							onBackPressed();
						}
					});
					
					
					break;
				
				default:
					break;
			}
		}
	};	
}
