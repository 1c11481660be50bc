/*
 * Shows a paged list of pulse, lp and hp readings for the id passed in as mKeyID. transform runs
 * on each page of rows and marks only the first row of each calendar day with a date string. It
 * uses mdayStr to remember the last day seen across pages. BindItemView then shows either that
 * date header or a plain top line.
 */
package com.syvotix.cfph.frags;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvotix.cfph.R;
import com.syvotix.cfph.http.HttpUrl;
import com.syvotix.cfph.library.ListViewBaseFragment;
import com.syvotix.cfph.library.model.HealthBean;
import com.syvotix.cfph.library.model.IListEntity;
import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.library.util.TimeUtil;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;

public class HealthListFrag extends ListViewBaseFragment<IListEntity<HealthBean>,HealthBean> {

	@Override
	protected void Fragment_Load() {
		mTitle = getString(R.string.health); 
		mLayout_View_item = R.layout.health_item; 
		mParams.put("loverId", mKeyID);
		mApiUrl=HttpUrl.getLoverHealth;
		mDataEmptyImgId=R.drawable.health_empty;
	}
	
	@Override
	public View LoadView(LayoutInflater inflater, ViewGroup container,
			int layout) {
		View v=super.LoadView(inflater, container, layout);
		mListView.getRefreshableView().setDividerHeight(0);
		if(mDataEmptyView!=null)mDataEmptyView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		return v;
	}

	@Override
	public void transform(IListEntity<HealthBean> listBean) {
		super.transform(listBean);
		if (listBean != null) {
			// The last-seen day resets on page 1, so a refreshed list starts with a header, while
			// later pages continue from the previous page's last day. For example, rows dated the
			// 5th, 5th and 6th get headers on the first and third rows.
			if(mPageIndex==1)mdayStr="";
			ArrayList<HealthBean> list = listBean.getRows();
			if (list != null && list.size() > 0) {
				ArrayList<HealthBean> mylist = new ArrayList<HealthBean>();
				for (HealthBean bean : list) {
					// DateTime is cleared first, so a row that is not the first of its day gets no
					// header.
					bean.DateTime="";
					String dayStr= TimeUtil.formatDate(bean.getT(), "yyyy年M月d日");
					if(mdayStr.equalsIgnoreCase("")||!mdayStr.equalsIgnoreCase(dayStr)){
						bean.DateTime=dayStr;
						mdayStr=dayStr;
					}
					mylist.add(bean);
				}
				list.clear();
				list.addAll(mylist);
			}
		}
	}
	
	String mdayStr="";
	
	@Override
	public View BindItemView(int position,View itemView,android.view.ViewGroup parent) {
		HealthBean bean=mEntityBean;
		// Rows with an empty DateTime continue the previous day, so they show only the divider
		// line.
		if(StringUtil.isEmpty(bean.DateTime)){
			aqClient.id(R.id.h_date_pln).gone();
			aqClient.id(R.id.h_top_line).visible();
		}else {
			aqClient.id(R.id.h_date_pln).visible();
			aqClient.id(R.id.h_top_line).gone();
			aqClient.id(R.id.h_date).text(bean.DateTime);
		}
		aqClient.id(R.id.h_txt_pulse).text(String.valueOf(bean.getPulse()));
		aqClient.id(R.id.h_txt_lp).text(String.valueOf(bean.getLp()));
		aqClient.id(R.id.h_txt_hp).text(String.valueOf(bean.getHp()));
		aqClient.id(R.id.h_time).text(TimeUtil.formatDate(bean.getT(), "yyyy年M月d日 H点m分"));
		return itemView;
	}
}
