/*
 * Edits the current user's profile. LoadView fills address, phone, Chinese name, age and sex from
 * the user record, a date picker changes the birthday, and the title bar's done button writes the
 * edited fields back and saves them in the background. The birthday is held as a yyyy-MM-dd string
 * in dataSelect: it is loaded from the record, replaced by the picker, parsed back to a Date on
 * commit, and shown on screen as an age. A successful save closes the screen; a failed one keeps
 * it open and shows a toast with the error code.
 */
package com.syvotix.cfph.frags;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.syvotix.cfph.R;
import com.syvotix.cfph.library.HoloBaseFragment;
import com.syvotix.cfph.library.model.LoverBean;
import com.syvotix.cfph.library.util.AppUtil;
import com.syvotix.cfph.library.util.LogUtil;
import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.library.util.TimeUtil;
import com.syvotix.cfph.library.util.ToastUtil;

import java.util.Calendar;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.datetimepicker.date.DatePickerDialog;

public class UserEditFrag extends HoloBaseFragment<LoverBean> {

	@Override
	protected void Fragment_Load() {
		mTitle = getString(R.string.loverEdit);
		mLayout_View_main = R.layout.user_detail;
	}
	
	 private DatePickerDialog mDatePickerDialog;
	 
	 /**
	  * Picker months are zero-based like Calendar's, so they pass straight into calendar.set. For
	  * example, picking the first day of January gives monthOfYear 0 and a string ending in
	  * -01-01.
	  */
	 DatePickerDialog.OnDateSetListener dataSet = new DatePickerDialog.OnDateSetListener(){
		@Override
		public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, monthOfYear, dayOfMonth);
			dataSelect=TimeUtil.formatDate(calendar.getTime(),
					"yyyy-MM-dd");
			mUsrBirth.setText(TimeUtil.getAge(dataSelect));
		}
	 };

	 private String dataSelect;
	private TextView mUsrBirth;
	 
	 /**
	  * Turns a stored yyyy-MM-dd string back into year, month and day so the picker opens on that
	  * date. An empty string leaves the picker where it was.
	  */
	 private void setTime(String birthday){
		 if(!StringUtil.isEmpty(birthday)){
			 long time=TimeUtil.converBirthday(birthday);
		   	 Calendar calendar = Calendar.getInstance();
			 calendar.setTimeInMillis(time);
		   	 int year=calendar.get(Calendar.YEAR);
		   	 int month=calendar.get(Calendar.MONTH);
		   	 int day=calendar.get(Calendar.DAY_OF_MONTH);
		   	 mDatePickerDialog.setDate(year, month, day);
		 }
	 }
	
	@Override
	public View LoadView(LayoutInflater inflater, ViewGroup container,
			int layout) {
		View v = super.LoadView(inflater, container, layout);
		mUsrBirth=(TextView)v.findViewById(R.id.txt_age);
		// The picker is created once per fragment with a fixed default date. Its year range ends
		// one year before the current year, so the current year cannot be picked.
		if(mDatePickerDialog==null){
			 Calendar calendar = Calendar.getInstance();
       	 	 int endYear=calendar.get(Calendar.YEAR);
	   	 	 mDatePickerDialog = DatePickerDialog.newInstance(dataSet, 1982, Calendar.JANUARY, 1);
	   	 	 mDatePickerDialog.setYearRange(1900, endYear-1);
		}
		mUsrBirth.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
			   if(!StringUtil.isEmpty(dataSelect)){
				   setTime(dataSelect);
			   }
			   mDatePickerDialog.show(getFragmentManager());
			 }
		});
		
		// Fields are filled only for a user with a non-empty object id; otherwise the layout's own
		// values stay.
		if(getCurrentUser()!=null&&!StringUtil.isEmpty(getCurrentUser().getObjectId())){
			if(getCurrentUser().containsKey("birthDay"))
			{
				dataSelect=TimeUtil.formatDate(getCurrentUser().getDate("birthDay"),
						"yyyy-MM-dd");
				setTime(dataSelect);
			}
			aqClient.recycle(v);
		    aqClient.id(R.id.txt_userAddr).text(getCurrentUser().getString("addr"));
        	aqClient.id(R.id.txt_phone).text(getCurrentUser().getMobilePhoneNumber());
        	aqClient.id(R.id.txt_chineseName).text(getCurrentUser().getString("chineseName"));
        	mUsrBirth.setText(TimeUtil.getAge(dataSelect));
        	
        	// Sex maps radio0 to no stored value, radio1 to 1 and radio2 to 0. Commit uses the
        	// same mapping.
        	if (!getCurrentUser().containsKey("sex")) {
        		aqClient.id(R.id.radio0).checked(true);
			} else if (getCurrentUser().getInt("sex")==1) {
        		aqClient.id(R.id.radio1).checked(true);
			} else if (getCurrentUser().getInt("sex")==0) {
        		aqClient.id(R.id.radio2).checked(true);
			}
		}
		return v;
	}

	@Override
	public void setTitle() {
		super.setTitle();
		if (mTitleBar != null) {
			mTitleBar.setOKBtnClickListener("完成",new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//提交修改
					doCommitAction();
				}
			});
			mTitleBar.setLeftButton(R.drawable.closex, new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
	}
	
	String userAddr;
	private void doCommitAction() {
	    AppUtil.hideSoftInput(getActivity());
		aqClient.recycle(convertView);
		
		userAddr=aqClient.id(R.id.txt_userAddr).getText().toString().trim();
		String chineseName=aqClient.id(R.id.txt_chineseName).getText().toString().trim();
		
		// An empty name, address or birthday leaves the stored value unchanged. Sex, however, is
		// always cleared first, so choosing radio0 removes it.
		if(!StringUtil.isEmpty(chineseName)){
			getCurrentUser().put("chineseName", chineseName);
		}
		if(!StringUtil.isEmpty(dataSelect)){
			getCurrentUser().put("birthDay", TimeUtil.parseDate(dataSelect,"yyyy-MM-dd"));
		}
		getCurrentUser().put("sex", null);
		if(aqClient.id(R.id.radio1).isChecked()){
			getCurrentUser().put("sex", 1);
		}else if(aqClient.id(R.id.radio2).isChecked()){
			getCurrentUser().put("sex", 0);
		}
		if(!StringUtil.isEmpty(userAddr)){
			getCurrentUser().put("addr", userAddr);
		}
		// saveInBackground reports through done. A non-null AVException means the save failed, and
		// its code goes into the toast.
		getCurrentUser().saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
				if(e!=null){
					LogUtil.e("AVException ================>" + e);
					ToastUtil.showMessage("编辑个人资料失败！错误码("+e.getCode()+")");
				}else{
					onBackPressed();
				}
			}
		});
	}
}
