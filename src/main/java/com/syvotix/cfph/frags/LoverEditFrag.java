/*
 * Edits or creates one cared-for person: LoadView fills the form and a birthday picker,
 * doCommitAction checks and posts the fields, and PostBack reports the saved record. An existing
 * LoverBean arrives in the "_object" argument read in Fragment_Load; without it the form starts
 * blank and the save carries no ids. The chosen birthday lives in dataSelect, which the picker
 * listener writes and which is read both when the picker reopens and when the request is built. A
 * successful save posts a DataChangeEvent aimed at CareDetailFrag's hash code and closes the
 * screen.
 */
package com.syvotix.cfph.frags;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvotix.cfph.R;
import com.syvotix.cfph.comm.LocalCookie;
import com.syvotix.cfph.http.HttpUrl;
import com.syvotix.cfph.library.HoloBaseFragment;
import com.syvotix.cfph.library.events.DataChangeEvent;
import com.syvotix.cfph.library.model.BaseStatus;
import com.syvotix.cfph.library.model.LoverBean;
import com.syvotix.cfph.library.util.AppUtil;
import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.library.util.TimeUtil;
import com.syvotix.cfph.library.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.datetimepicker.date.DatePickerDialog;

public class LoverEditFrag extends HoloBaseFragment<LoverBean> {
	private DatePickerDialog mDatePickerDialog;
	private TextView mUsrBirth;
	/**
	 * Birthday as "yyyy-MM-dd", or empty when none is chosen; only a non-empty value is sent as
	 * birthDay.
	 */
	private String dataSelect;
	String userAddr;
	/**
	 * Runs when the picker is confirmed: it stores the date and shows the computed age, not the
	 * date, in the age field. For example, picking year 1960, month 0, day 1 stores "1960-01-01".
	 */
	DatePickerDialog.OnDateSetListener dataSet = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePickerDialog dialog, int year,
				int monthOfYear, int dayOfMonth) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, monthOfYear, dayOfMonth);
			dataSelect = TimeUtil.formatDate(calendar.getTime(), "yyyy-MM-dd");
			mUsrBirth.setText(TimeUtil.getAge(dataSelect));
		}
	};

	@Override
	protected void Fragment_Load() {
		mTitle = getString(R.string.loverEdit);
		mLayout_View_main = R.layout.lover_detail;
		if (getArguments().containsKey("_object"))
			mEntityBean = (LoverBean) getArguments().getSerializable("_object");
	}

	/**
	 * Moves the picker to a stored birthday so that reopening it starts on that date.
	 * TimeUtil.converBirthday gives epoch milliseconds, which are split back into year, zero-based
	 * month and day. Empty input leaves the picker where it is.
	 */
	private void setTime(String birthday) {

		if (StringUtil.isEmpty(birthday))
			return;

		// 转换生日
		long time = TimeUtil.converBirthday(birthday);

		// 把该时间转换成指定格式的日期
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		mDatePickerDialog.setDate(year, month, day);

	}

	@Override
	public View LoadView(LayoutInflater inflater, ViewGroup container,
			int layout) {
		View v = super.LoadView(inflater, container, layout);
		mUsrBirth = (TextView) v.findViewById(R.id.txt_age);
		// The picker is built once and kept across view reloads; it starts on 1 January 1960 and
		// allows years from 1900 up to the year before the current one.
		if (mDatePickerDialog == null) {
			Calendar calendar = Calendar.getInstance();
			int endYear = calendar.get(Calendar.YEAR);
			mDatePickerDialog = DatePickerDialog.newInstance(dataSet, 1960, 0,
					1);
			mDatePickerDialog.setYearRange(1900, endYear - 1);
		}
		mUsrBirth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (!StringUtil.isEmpty(dataSelect)) {
					setTime(dataSelect);
				}

				mDatePickerDialog.show(getFragmentManager());

			}
		});
		// The address defaults to the device's last location and is replaced below when an
		// existing record is being edited.
		aqClient.id(R.id.txt_userAddr).text(AppUtil.getLocation().getAddrStr());
		// Only a bean with an id fills the form; a bean without one leaves everything blank except
		// the address.
		if (mEntityBean != null && !StringUtil.isEmpty(mEntityBean.getId())) {
			dataSelect = mEntityBean.getBirthDay();
			setTime(dataSelect);
			// Points aqClient at this view so the following id lookups resolve inside it.
			aqClient.recycle(v);
			aqClient.id(R.id.txt_userAddr).text(mEntityBean.getAddr());
			aqClient.id(R.id.txt_nickName).text(mEntityBean.getNickname());
			aqClient.id(R.id.txt_chinseName).text(mEntityBean.getName());
			mUsrBirth.setText(mEntityBean.getAge());
			if (mEntityBean.getHeight() > 0)
				aqClient.id(R.id.txt_height).text(
						String.valueOf(mEntityBean.getHeight()));
			aqClient.id(R.id.txt_phone).text(mEntityBean.getPhone());
			// An empty sex selects radio0; "男" selects radio1 and "女" selects radio2, the same
			// buttons doCommitAction maps to 1 and 0.
			if (StringUtil.isEmpty(mEntityBean.getSex()))
				aqClient.id(R.id.radio0).checked(true);
			else {
				if (mEntityBean.getSex().equals("男"))
					aqClient.id(R.id.radio1).checked(true);
				else if (mEntityBean.getSex().equals("女"))
					aqClient.id(R.id.radio2).checked(true);
			}
		}
		return v;
	}

	@Override
	public void setTitle() {
		super.setTitle();

		if (mTitleBar != null) {

			mTitleBar.setOKBtnClickListener("完成", new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					doCommitAction();
				}
			});

			mTitleBar.setLeftButton(R.drawable.closex, new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					onBackPressed();// 退出
				}
			});
		}
	}

	/**
	 * Fields are checked in order, address first and then nickname, and only the first missing one
	 * is reported; nothing is posted until both are present.
	 */
	private void doCommitAction() {
		AppUtil.hideSoftInput(this.getActivity());
		aqClient.recycle(convertView);
		userAddr = aqClient.id(R.id.txt_userAddr).getText().toString().trim();
		String nickName = aqClient.id(R.id.txt_nickName).getText().toString()
				.trim();
		String chinseName = aqClient.id(R.id.txt_chinseName).getText()
				.toString().trim();
		String phone = aqClient.id(R.id.txt_phone).getText().toString().trim();
		String heightStr = aqClient.id(R.id.txt_height).getText().toString()
				.trim();
		if (StringUtil.isEmpty(userAddr)) {

			ToastUtil.showMessage("请输入地址！");

		} else if (StringUtil.isEmpty(nickName)) {

			ToastUtil.showMessage("请输入关系昵称！");

		} else {

			Map<String, Object> params = new HashMap<String, Object>();
			if (!StringUtil.isEmpty(dataSelect))
				params.put("birthDay", dataSelect);
			// sex is always in the map: it stays null when neither radio1 nor radio2 is checked.
			params.put("sex", null);
			if (aqClient.id(R.id.radio1).isChecked())
				params.put("sex", 1);
			else if (aqClient.id(R.id.radio2).isChecked())
				params.put("sex", 0);
			if (!StringUtil.isEmpty(phone))
				params.put("phone", phone);
			// Height is parsed with Integer.parseInt, so the field's text must be a plain integer.
			if (!StringUtil.isEmpty(heightStr))
				params.put("height", Integer.parseInt(heightStr));
			params.put("addr", userAddr);
			params.put("nickName", nickName);
			params.put("name", chinseName);
			params.put("registerId", LocalCookie.getUserID());

			// loverId and relationId are sent only when a bean was passed in; a new record's
			// request carries neither.
			if (mEntityBean != null) {
				params.put("loverId", mEntityBean.getId());
				params.put("relationId", mEntityBean.getRelationId());
			}

			PostData(params, HttpUrl.loverSave, 101);
		}

	}

	/**
	 * For request 101, a new record takes its id from the status message. The entered address is
	 * copied onto the bean, which travels in the event so that listeners such as LoverListFrag
	 * reload.
	 */
	@Override
	protected void PostBack(BaseStatus bean, int requestCode) {
		// 放回Id
		if (bean.getState() && requestCode == 101) {
			if (mEntityBean == null) {
				mEntityBean = new LoverBean();
				mEntityBean.setId(bean.getMessage());
			}
			mEntityBean.setAddr(userAddr);
			bean.setReturnObject(mEntityBean);
			EventBus.getDefault().post(
					new DataChangeEvent(CareDetailFrag.class.hashCode(), bean));
			onBackPressed();
		}
	}
}
