/*
 * A wheel-based picker that offers a day and hour (mode 1), a year, month, day and hour (mode 2),
 * or a single number from 1 to 100 (mode 3). changeHour builds the item lists from a GMT+8
 * calendar. dealAdapter turns a numeric range into items and keeps the old selection when it is
 * still in range, and addToMainView binds each list to its wheel and adds the wheel to mainView
 * only once. Scrolling the year, month or day wheel rebuilds the wheels below it. getSelectValue
 * joins the current items into a string, and the setSelect methods move the wheels to matching
 * values.
 */
package com.syvotix.cfph.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvotix.cfph.library.R;
import com.syvotix.cfph.library.util.ScreenUtils;
import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.library.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimePicker extends RelativeLayout {
	/**
	 * Number of day entries built in mode 1. The local maxDay in changeHour's mode-2 branch
	 * shadows this field.
	 */
	int maxDay = 2; //显示多少天内
	int mDaytype = 0 ; //1-日时 2-年月日时 3-数值
	int txtWidth = ScreenUtils.dip2px(50);
	/**
	 * While this is null, changeHour starts its ranges from the current time.
	 */
	Date mBeginDate = null ; //默认是当日
	
	LinearLayout mainView  ;
	MyWheelView wv_year;
	MyWheelView wv_month;
	MyWheelView wv_day;
	MyWheelView wv_hour;
	ArrayList<ChooseTime>  yearArray ;
	ArrayList<ChooseTime>  monthArray;
	ArrayList<ChooseTime>  dayArray;
	ArrayList<ChooseTime>  hourArray;
	
	ArrayWheelAdapter<ChooseTime> yearAdapter ;
	ArrayWheelAdapter<ChooseTime> monthAdapter ;
	ArrayWheelAdapter<ChooseTime> dayAdapter ;
	ArrayWheelAdapter<ChooseTime> hourAdapter ;
	
	public TimePicker(Context context, int daytype){
		this(context, null, daytype);
	}
	
	
	public TimePicker(Context context, AttributeSet attrs ,int daytype) {
		super(context, attrs);
		initViewLayout(context,daytype);
	}
	
	private void initViewLayout(Context context,int daytype) {
		LayoutInflater.from(context).inflate(R.layout.time_layout, this, true);
		//获取布局 ，并且与逻辑关联
		mainView = (LinearLayout) findViewById(R.id.main_pln);
		
		wv_year = new MyWheelView(context);
		wv_month = new MyWheelView(context);
		wv_day = new MyWheelView(context);
		wv_hour = new MyWheelView(context);
		
		yearArray = new ArrayList<ChooseTime>();
		monthArray = new ArrayList<ChooseTime>();
		dayArray = new ArrayList<ChooseTime>();
		hourArray = new ArrayList<ChooseTime>();
		
		// Tags give the listener each wheel's rank. Tag plus one names the wheel to rebuild, so
		// year < month < day < hour must hold.
		wv_year.setTag(1);
		wv_month.setTag(2);
		wv_day.setTag(3);
		wv_hour.setTag(4);
		wv_year.addChangingListener(ChangedListener);
		wv_month.addChangingListener(ChangedListener);
		wv_day.addChangingListener(ChangedListener);
		wv_hour.addChangingListener(ChangedListener);
		
		yearAdapter = new ArrayWheelAdapter<ChooseTime>();
		monthAdapter = new ArrayWheelAdapter<ChooseTime>();
		dayAdapter = new ArrayWheelAdapter<ChooseTime>();
		hourAdapter = new ArrayWheelAdapter<ChooseTime>();
		
		// mDaytype starts at 0, so any nonzero type builds wheels here. Types other than 1 and 2
		// fall into numeric mode, and 0 builds nothing.
		this.setDaytype(daytype);
	}
	
	//重设时间
	public void clearArray() {
		// Only the item lists and adapters are emptied. The wheels stay in mainView, so the next
		// addToMainView rebinds them without adding them again.
		if ( yearArray != null) yearArray.clear();
		if ( monthArray != null) monthArray.clear();
		if ( dayArray != null) dayArray.clear();
		if ( hourArray != null) hourArray.clear();
		if ( yearAdapter != null) yearAdapter.clear();
		if ( monthAdapter != null) monthAdapter.clear();
		if ( dayAdapter != null) dayAdapter.clear();
		if ( hourAdapter != null) hourAdapter.clear();
	}
	
	//1-日时 2-年月日时 3-数值
	public int getDaytype() {
		return mDaytype;
	}
	
	public void setDaytype(int daytype) {
		if (daytype != mDaytype) {
			mDaytype = daytype ;
			if (mDaytype ==1 || mDaytype ==2)
				changeHour(-1);
			else {
				initNumber();
			}
		}
	}
	
	public void setDateBegin(Date beginDate) {
		this.mBeginDate = beginDate ;
		// The lists are cleared before the full rebuild, so every wheel is refilled from the new
		// begin date.
		clearArray();
		this.changeHour(-1);
	}
	
	private void initNumber() {
		dealAdapter(wv_hour, hourAdapter, hourArray,1,100, "");
		
		// A width of -1 is LayoutParams.MATCH_PARENT, so the single numeric wheel fills the row.
		addToMainView(wv_hour, hourAdapter, hourArray, "",-1,0);
	}
	
	private void changeHour(int selTag  ) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        if (mBeginDate != null) {
        	calendar.setTime(mBeginDate);
        }
        
        //改变了day,重设相关值
		if (selTag !=-1) { //提取获取当前值
			// This is read before any rebuild, so the lower wheels still hold their old items.
			String selStr = this.getSelectValue() ;
			String constFmtStr = "yyyy-MM-dd" ;
			if (!StringUtil.isEmpty(selStr)) {
				Date selDt = null;
				switch (selTag) {
				case 2:
					String yy = TimeUtil.formatDate(calendar.getTime(), "yyyy") ;
					if (!selStr.startsWith(yy)) {
			        	selStr = selStr.substring(0,4) + "-01-01" ;
			        	selDt = TimeUtil.parseDate(selStr, constFmtStr);
					} 
					break;
				case 3:
					String mm = TimeUtil.formatDate(calendar.getTime(), "yyyy-MM") ;
					if (!selStr.startsWith(mm)) {
			        	selStr = selStr.substring(0,7) + "-01" ;
			        	selDt = TimeUtil.parseDate(selStr, constFmtStr);
					} 
					break;
				case 4:
					String today = TimeUtil.formatDate(calendar.getTime(), constFmtStr) ;
					if (!selStr.startsWith(today)) {
			        	// A day other than the begin day parses to midnight. currentHour is then
			        	// 1, which is below 8, so the hour wheel gets the full 8 to 20 range.
			        	selDt = TimeUtil.parseDate(selStr, constFmtStr);
					} 
					break;
				}
				if (selDt != null) calendar.setTime(selDt);
			}
		}
		
        String fmtStr = "";
        int selIndex = 0;
        // The mode-1 day list is built only on a full rebuild. It counts from the current time
        // through calendarSub, not from mBeginDate.
        if (mDaytype ==1 && selTag == -1) {
	        if ( dayArray != null && dayArray.size() > 0) dayArray.clear();
	        Calendar calendarSub = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			for (int i = 0; i < maxDay; i++) {
				Date today = calendarSub.getTime();
				if (i==0) fmtStr = TimeUtil.formatDate(today, "今天 M月d日") ;
				else if (i==1) {
					fmtStr = TimeUtil.formatDate(today, "明天 M月d日") ;
				} else if (i==2) {
					fmtStr = TimeUtil.formatDate(today, "后天 M月d日") ;
				} else fmtStr = TimeUtil.getWeekString(today) ;
				dayArray.add(new ChooseTime(fmtStr,TimeUtil.formatDate(today, "yyyy-MM-dd")));   
				calendarSub.add(Calendar.DAY_OF_MONTH, 1);	 
			} 
			addToMainView(wv_day, dayAdapter, dayArray, "",ScreenUtils.dip2px(140),selIndex);
        } else if (mDaytype ==2) {
			if (selTag==-1) { 
		        if ( yearArray != null && yearArray.size() > 0) yearArray.clear();
				int iyear = calendar.get(Calendar.YEAR);
				// Offers the calendar year and the next one. The title drops 2000, so 2031 shows
				// as 31 while its value stays "2031".
				for (int i = iyear; i <= iyear+1; i++) {
					yearArray.add(new ChooseTime(String.valueOf(i-2000),String.valueOf(i)));   
				}
				addToMainView(wv_year, yearAdapter, yearArray, "年",txtWidth,selIndex);
			} 
			if ((selTag==-1 || selTag==2 )) { //年月
				// Months run from the calendar month to 12. For example, month 10 gives 10, 11 and
				// 12.
				int imonth = calendar.get(Calendar.MONTH)+1;
				selIndex = dealAdapter(wv_month, monthAdapter, monthArray, imonth, 12, "");
				addToMainView(wv_month, monthAdapter, monthArray, "月", txtWidth, selIndex);
			}
			if ((selTag==-1 || selTag==3 )) { //月日
				int minDay =calendar.get(Calendar.DAY_OF_MONTH) ;
				//最大天数
				int maxDay = calendar.getActualMaximum(Calendar.DATE);
				
				// Days run from the calendar day to the month's last day. Day 29 of a 30-day month
				// gives 29 and 30.
				selIndex = dealAdapter(wv_day, dayAdapter, dayArray, minDay, maxDay, "");
				addToMainView(wv_day, dayAdapter, dayArray, "日", ScreenUtils.dip2px(55), selIndex);
			}
        }
        
		if ((selTag==-1 || selTag==4 )) { //时
			int minValue =8 ;
			int maxValue =20 ;
			int currentHour =calendar.get(Calendar.HOUR_OF_DAY)+1 ;
			// Hours start one past the calendar hour, clamped to 8..20. At 14:xx the range is
			// 15..20, at 22:xx it is only 20, and at 05:xx it is 8..20.
			minValue = (currentHour>minValue && currentHour<=maxValue) ? currentHour : (currentHour>maxValue?maxValue:minValue) ; 
			
			// "%02d" makes values such as "08", which match the "HH" strings that setSelectDate
			// searches for.
			selIndex = dealAdapter(wv_hour, hourAdapter, hourArray, minValue, maxValue, "%02d");
			addToMainView(wv_hour, hourAdapter, hourArray, "点", ScreenUtils.dip2px(80), selIndex);
		}
	}
	
	int dealAdapter(MyWheelView vw, ArrayWheelAdapter<ChooseTime> adp,
			ArrayList<ChooseTime> arrLst ,int minValue, int maxValue,String fmtStr) {
		String selValue = "";
		int selIndex = 0;
		if (StringUtil.isEmpty(fmtStr))
			fmtStr = "%d";
		// The adapter still holds the previous items at this point, so the old selected value is
		// read before the list is rebuilt.
		if (adp != null && adp.getItemsCount()>0) {
			selValue = adp.getItemObject(vw.getCurrentItem()).getValue() ;
		}
        // The list is cleared in place because the same object is shared with the array fields
        // that dealArray searches.
        if ( arrLst != null && arrLst.size() > 0) arrLst.clear();
		for (int i = minValue; i <= maxValue; i++) {
        	String valStr = String.format(fmtStr, i);
			// Returns the new index of the old value, or 0 if it left the range. Example: old
			// month "5" with the new range 3..12 gives index 2.
			if (selValue.equals(valStr)) {
				selIndex = arrLst.size();
			}
			arrLst.add(new ChooseTime(valStr, valStr));   
		}
		return selIndex ;
	} 
	
    /**
     * weel滑轮滑动事件的回调
     */
    private OnWheelChangedListener ChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(MyWheelView wheel, int oldValue, int newValue) {
        	// Only date modes react. Tag 4 (hour) falls through to default, because no wheel lies
        	// below it.
        	if (wheel!=null && (mDaytype ==1 || mDaytype ==2) ){
            	int t = Integer.valueOf(wheel.getTag().toString()) ;
            	switch (t) {
				case 1:
				case 2:
				case 3:
					changeHour(t+1);
					break;
				default:
					break;
				} 
            	
        	}
        }
    };
    
	void addToMainView(MyWheelView vw, ArrayWheelAdapter<ChooseTime> adp,
			ArrayList<ChooseTime> arrLst, String txtlbl,int txtWidth ,int selIndex) {
		vw.setCyclic(false);
		vw.setLabel(txtlbl);
		vw.setAdapter(null);
		if (arrLst!=null){
			adp.setItems(arrLst.toArray(new ChooseTime[]{}));
			// Wheels with more than five items scroll cyclically. Shorter lists stop at their
			// ends.
			if (arrLst.size() > 5)
				vw.setCyclic(true);
			
			vw.setAdapter(adp) ;
		}
		// Width is applied only when the wheel is first added. Later calls keep the first width.
		if( vw.getParent() == null){  
			LinearLayout.LayoutParams dayparams = new LinearLayout.LayoutParams(txtWidth ,LayoutParams.WRAP_CONTENT); 
			mainView.addView(vw,dayparams); 
		}
		vw.setCurrentItem(selIndex);
	}
	
	public String getSelectValue() {
		String selDay = "";
		String selHour = "";
		if (mDaytype ==1) {
			ChooseTime time = dayAdapter.getItemObject(wv_day.getCurrentItem());
			if (time!=null)selDay = time.getValue() ;
		} else if (mDaytype ==2) {
			ChooseTime time = yearAdapter.getItemObject(wv_year.getCurrentItem());
			if (time!=null){ 
				selDay = time.getValue() ;
			}
			time = monthAdapter.getItemObject(wv_month.getCurrentItem());
			if (time!=null){ 
				// Month and day values are unpadded "%d" strings, so they are parsed and padded to
				// two digits to form "yyyy-MM-dd".
				selDay = String.format(selDay + "-%02d", Integer.valueOf(time.getValue()) ) ;
			}
			time = dayAdapter.getItemObject(wv_day.getCurrentItem());
			if (time!=null){ 
				selDay = String.format(selDay + "-%02d",Integer.valueOf( time.getValue()) ) ;
			}
		}
		ChooseTime time =hourAdapter.getItemObject(wv_hour.getCurrentItem()) ;
		if (time!=null)selHour = time.getValue() ;
		// Mode 3 returns the bare number. Other modes append the hour as " HH:00" after the day
		// part.
		if (mDaytype != 3) {
			selHour = String.format(selDay + " %s:00",selHour) ;
		}
		return selHour ;  
	}
	
	public void setSelectValue(String strValue) { 
		if (mDaytype ==1 || mDaytype ==2) {
			Date date = TimeUtil.parseDate(strValue);
			setSelectDate(date); 
		}else if (mDaytype ==3) {
			dealArray(wv_hour,hourArray,strValue) ;
		}
	}
	
	/**
	 * Takes effect only in numeric mode. Other modes ignore it.
	 */
	public void setSelectInt(int intValue) { 
		if (mDaytype ==3) {
			dealArray(wv_hour,hourArray,String.valueOf(intValue)) ;
		}
	}
	
	public void setSelectDate(Date date) {
		if (date != null) {
			if (mDaytype ==1) {
				String dayPart =TimeUtil.formatDate(date, "yyyy-MM-dd") ;
				dealArray(wv_day,dayArray,dayPart) ;
				dayPart =TimeUtil.formatDate(date,"HH") ;
				dealArray(wv_hour,hourArray,dayPart) ;
			} else if (mDaytype ==2) {
				String dayPart =TimeUtil.formatDate(date, "yyyy") ;
				dealArray(wv_year,yearArray,dayPart) ;

				// 月份值为1-12
				dayPart = String.valueOf(date.getMonth() + 1) ;
				dealArray(wv_month,monthArray,dayPart) ;
				dayPart = String.valueOf(date.getDate()) ;
				dealArray(wv_day,dayArray,dayPart) ;
				
				dayPart = TimeUtil.formatDate(date,"HH") ;
				dealArray(wv_hour,hourArray,dayPart) ;
			}
		}
	}
	
	void  dealArray (MyWheelView vw, ArrayList<ChooseTime> arrLst,String selValue) {
		if (arrLst!=null ) {
			for (int i = 0; i < arrLst.size(); i++) {
				ChooseTime time = arrLst.get(i) ;
 				// Moves to the first exact string match. With no match the wheel is left where it
 				// was, and "8" does not match "08".
 				if (time.getValue().equals(selValue)) {
 					vw.setCurrentItem(i);break;
 				}
			}
		}
	}
	
	
	/**
	 * The wheel shows the title through toString, while selection and output use the value.
	 */
	class ChooseTime{
		private String title ;
		private String value ;
		ChooseTime(String title,String value){
			this.title =title ;	
			this.value =value ;	
		}
		public String toString(){
			return this.title ;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		
		
	}
	 
}
