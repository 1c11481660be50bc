/*
 * Lets the user enter the phone number of the person who invited them, once. A successful submit
 * saves the number under "user_recommend_phone". Once that is set, later visits close immediately
 * with a toast.
 */
package com.syvotix.cfph.frags;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.syvotix.cfph.R;
import com.syvotix.cfph.comm.LocalCookie;
import com.syvotix.cfph.http.HttpUrl;
import com.syvotix.cfph.library.HoloBaseFragment;
import com.syvotix.cfph.library.model.BaseStatus;
import com.syvotix.cfph.library.util.AppUtil;
import com.syvotix.cfph.library.util.LocalStorage;
import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.library.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.LayoutInflater;

/**
 * 填写邀请人页面
 * 
 */
public class RecommendFrag extends HoloBaseFragment<BaseStatus> {
	private EditText mAccount;
	private Button mSubmit;
	String phone;
	
	@Override
	protected void Fragment_Load() {
		mTitle = getString(R.string.sysRecommend);
		if(!StringUtil.isEmpty(LocalStorage.getCookie("user_recommend_phone"))){
			ToastUtil.showMessage("您已经填写过邀请人了！");
			this.onBackPressed();
		}
	}

	@Override
	public View LoadView(LayoutInflater inflater, ViewGroup container, int layout) {
		// Always inflates sys_recommend, whatever layout id is passed in.
		View v=super.LoadView(inflater, container, R.layout.sys_recommend);
		aqClient.recycle(v);
		mAccount =aqClient.id(R.id.rec_phone).getEditText();
		mSubmit =aqClient.id(R.id.rec_submit).clicked(onClickListener).getButton();
		return v;
	}

	private void doCommitAction() {
		AppUtil.hideSoftInput(this.getActivity());
		phone = mAccount.getText().toString().trim();
		// Checks run in order: empty, invalid format, then the user's own login phone. The first
		// failure shows its message and nothing is sent.
		if (StringUtil.isEmpty(phone)) {
			ToastUtil.showMessage(R.string.recphone);
		}else if (!StringUtil.checkPhoneNumber(phone)) {
			ToastUtil.showMessage(R.string.account_error);
		}else if (phone.equals(LocalCookie.getLoginPhone())) {
			ToastUtil.showMessage(R.string.recphone_error);
		} else {
			// Inputs stay disabled until PostBack, so the request cannot be sent twice.
			mSubmit.setEnabled(false);
			mAccount.setEnabled(false);
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("registerId", LocalCookie.getUserID());
			params.put("phone", phone);
			PostData(params, HttpUrl.recommendSave,101);
		}
	}
	
	@Override
	protected void PostBack(BaseStatus bean,int requestCode) {
		mSubmit.setEnabled(true);
		mAccount.setEnabled(true);
		if (bean.getState() && requestCode==101) {
			mAccount.setText("");
			// Stores the phone captured at submit time. The input has just been cleared, so the
			// number can no longer be read from it.
			LocalStorage.setCookie("user_recommend_phone", phone);
			this.onBackPressed();
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rec_submit:
				doCommitAction();
				break;
			default:
				break;
			}
		}
	};
}
