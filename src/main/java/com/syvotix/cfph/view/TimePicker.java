/*
 * Two-wheel picker for a day and an hour, both reckoned in GMT+8. initViewLayout fills the day
 * wheel with five dates from today, then calls changeHour, which builds the hour list for the day
 * type and preselects the entry nearest the current hour; setDaytype reruns it when the type
 * changes. getSelectValue joins the chosen values into "yyyy-MM-dd HH:00", and setSelectValue
 * matches a parsed date against the same values.
 */
package com.syvotix.cfph.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.syvotix.cfph.R;
import com.syvotix.cfph.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimePicker extends RelativeLayout {
	
	/*day,hour*/
	//type=1只能选个别点，其他能选所有点
	private int Daytype;
	MyWheelView wv_day;
	ArrayList<ChooseTime> dayArray;
	ArrayWheelAdapter<ChooseTime> dayAdapter;
	
	
	MyWheelView wv_hour;
	ArrayList<ChooseTime> hourArray;
	ArrayWheelAdapter<ChooseTime> hourAdapter;
	int maxDay=5;

    public TimePicker(Context context, int mDaytype) {
        this(context, null,mDaytype);
    }

    public TimePicker(Context context, AttributeSet attrs,int mDaytype) {
        super(context, attrs);
        Daytype = mDaytype;
        initViewLayout(context,mDaytype);
    }
    
    public int getDaytype() {
		return Daytype;
	}

	/**
	 * Only a different type rebuilds the hour wheel, which also moves its selection back to the
	 * current hour.
	 */
	public void setDaytype(int daytype) {
		if(daytype!=Daytype){
			Daytype = daytype;
			changeHour(Daytype);
		}
	}
	private void changeHour(int mDaytype){
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
		
		if(hourArray!=null){
			hourArray.clear();
			hourArray=null;
		}
		if(hourAdapter!=null){
			hourAdapter=null;
		}
		wv_hour.setAdapter(null);
		
		hourArray  = new ArrayList<ChooseTime>();
		// Type 1 offers six hours, 08 to 10 and 20 to 22; any other type offers all fifteen hours
		// from 08 to 22.
		if(mDaytype==1){
			hourArray.add(new ChooseTime("08", "08"));
			hourArray.add(new ChooseTime("09", "09"));
			hourArray.add(new ChooseTime("10", "10"));
			hourArray.add(new ChooseTime("20", "20"));
			hourArray.add(new ChooseTime("21", "21"));
			hourArray.add(new ChooseTime("22", "22"));
		}else{
			for (int i = 8; i < 22+1; i++) {
				// Zero-padded to two digits, e.g. 8 becomes "08", matching the HH form that
				// setSelectValue compares against.
				String times = String.format("%1$02d", i);
				hourArray.add(new ChooseTime(times, times));
			}
		}
		

		// An hour before the first entry picks index 0, one after the last entry picks the last
		// index, otherwise the offset from 08 is used, e.g. 14 gives index 6, entry "14".
		int index=0;
		int minHour=Integer.parseInt(hourArray.get(0).value);
		int maxHour=Integer.parseInt(hourArray.get(hourArray.size()-1).value);
		
		
		//等于最小时间时不需要处理
		if(currentHour<minHour){
			index=0;
		}else if(currentHour>maxHour){
			index=hourArray.size()-1;
		}else{
			index=currentHour-8;
			if(mDaytype==1){
				// Type 1 skips 11 to 19, so hours 11 to 20 select "20" at index 3, and 21 or 22
				// subtract 17 to reach index 4 or 5; 8 to 10 keep currentHour-8.
				if(currentHour>10&&currentHour<=20){
					index=3;
				}else if(currentHour>20){
					index=currentHour-17;
				}
				
			}
			
		}
		
		hourAdapter = new ArrayWheelAdapter<ChooseTime>(hourArray.toArray(new ChooseTime[]{}));
		
		wv_hour.setAdapter(hourAdapter);//设置"时"的显示数据
		wv_hour.setCurrentItem(index);//初始化时显示的数据
	}

    private void initViewLayout(Context context,int mDaytype) {
    	LayoutInflater.from(context).inflate(R.layout.time_layout, this, true);
    	wv_day = (MyWheelView)findViewById(R.id.day);
    	wv_hour = (MyWheelView)findViewById(R.id.hour);
 
        
    	// The first three titles read today, tomorrow and the day after with month and day, later
    	// ones a weekday from TimeUtil; each value is the date as yyyy-MM-dd.
    	Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
    	dayArray  = new ArrayList<ChooseTime>();
    	for (int i=0;i<maxDay;i++){
    		Date date=calendar.getTime();
    		String title=null;
    		if(i==0){
    			title=TimeUtil.formatDate(date, "今天 M月d日");
    		}else if(i==1){
    			title=TimeUtil.formatDate(date, "明天 M月d日");
    		}else if(i==2){
    			title=TimeUtil.formatDate(date, "后天 M月d日");
    		}else{
    			title=TimeUtil.getWeekString(date);//获取星期
    		}
    		String value=TimeUtil.formatDate(date, "yyyy-MM-dd");
    		dayArray.add(new ChooseTime(title, value));
    		calendar.add(Calendar.DATE, 1);
    	}
		
		dayAdapter = new ArrayWheelAdapter<ChooseTime>(dayArray.toArray(new ChooseTime[]{}));
		wv_day.setAdapter(dayAdapter);
		wv_day.setCurrentItem(0);

		
		wv_hour.setLabel("点");
		// The hour wheel wraps from its last entry round to its first.
		wv_hour.isCyclic=true;
		changeHour(mDaytype);
    }

    /**
     * Wheel entry pairing a shown title, also returned by toString, with the value used to build
     * and match selections.
     */
    class ChooseTime{
		ChooseTime(String t,String v){
			this.title=t;
			this.value=v;
		}
    	
		private String title;
		private String value;
		
		@Override
		public String toString() {
			return title;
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
    
    /**
     * 功能描述：获取选择的 day+hour 文字信息
     */
    public String getSelectValue(){
    	String selDay="",selHour="";
    	
    	ChooseTime day=dayAdapter.getItemObject(wv_day.getCurrentItem());
    	if(day!=null){
    		selDay=day.getValue();
    	}
    	
    	ChooseTime hour=hourAdapter.getItemObject(wv_hour.getCurrentItem());
    	if(hour!=null){
    		selHour=hour.getValue();
    	}
    	
    	// The day value is joined into the format string and the hour fills the placeholder, so
    	// hour "09" yields the day value followed by " 09:00".
    	return String.format(selDay+" %1$s:00", selHour);
    }
    
    public void setSelectValue(String strValue){
    	// A string parseDate cannot read changes nothing; a day or hour missing from the lists
    	// leaves that wheel where it is, e.g. 15:00 under type 1.
    	Date date=TimeUtil.parseDate(strValue);
    	if(date!=null){
    		if(dayArray!=null){
    			String strDate=TimeUtil.formatDate(date, "yyyy-MM-dd");
    			for (int i=0;i<dayArray.size();i++){
    				ChooseTime item=dayArray.get(i);
    				if(item.getValue().equals(strDate)){
    					wv_day.setCurrentItem(i);
    					break;
    				}
    			}
    		}
    		if(hourArray!=null){
    			String strHour=TimeUtil.formatDate(date, "HH");
    			for (int i=0;i<hourArray.size();i++){
    				ChooseTime item=hourArray.get(i);
    				if(item.getValue().equals(strHour)){
    					wv_hour.setCurrentItem(i);
    					break;
    				}
    			}
    		}
    	}
    }
    
}
