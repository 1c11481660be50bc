/*
 * Shows the order list as two swipeable tabs. Both OrderListFrag pages are built up front, with
 * the second one flagged with waitComment, and they are handed to a FragmentPagerAdapter on the
 * child fragment manager. Tapping a header label and swiping a page both end in ToggleView, which
 * keeps the header styling in step with the current page.
 */
package com.syvotix.cfph.frags;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.syvotix.cfph.R;
import com.syvotix.cfph.library.HoloBaseFragment;
import com.syvotix.cfph.library.model.BaseStatus;

import java.util.ArrayList;

import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.ViewPager;

public class TabFragment extends HoloBaseFragment<BaseStatus>  {
	
	ViewPager mViewPager;
	private TextView textView1,textView2;
	ArrayList<HoloBaseFragment<?>> fragmentList;
	@Override
	public void Fragment_Load() {
		// The view is built only once. If convertView already exists, the pager, listeners and
		// fragments stay as they are.
		if (convertView == null) {
			mTitle = getString(R.string.MyOrder);
			convertView = getLayoutInflater().inflate(R.layout.order_tabs_pager);
			mViewPager = (ViewPager) findViewById(R.id.pager);
			textView1 = (TextView) findViewById(R.id.textView1);
			textView2 = (TextView) findViewById(R.id.textView2);
			textView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mViewPager.setCurrentItem(0);
					ToggleView(0);
					
				}
			});
			textView2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mViewPager.setCurrentItem(1);
					ToggleView(1);
				}
			});
			InitViewPager();
		}
	}

	/**
	 * Index 0 highlights the first header, and any other index highlights the second. Background
	 * resource 0 removes tab_head_bg from the label that is not focused.
	 */
	void ToggleView(int index){
		if(index==0){
			textView1.setTextAppearance(getActivity(),R.style.orderhead_focused);
			textView2.setTextAppearance(getActivity(),R.style.orderhead_normal);
			textView1.setBackgroundResource(R.drawable.tab_head_bg);
			textView2.setBackgroundResource(0);
		}else{
			textView1.setTextAppearance(getActivity(),R.style.orderhead_normal);
			textView2.setTextAppearance(getActivity(),R.style.orderhead_focused);
			textView2.setBackgroundResource(R.drawable.tab_head_bg);
			textView1.setBackgroundResource(0);
		}
	}
	public void InitViewPager() {
		//初始化Item页面
		fragmentList = new ArrayList<HoloBaseFragment<?>>();

		Bundle b=new Bundle();
		// Both pages carry IsFromLeftMenu. Only the second also carries waitComment, which is what
		// tells the two OrderListFrag instances apart.
		b.putString("IsFromLeftMenu", "IsFromLeftMenu");
		fragmentList.add(Fragment.instantiate(OrderListFrag.class,b));
		
		b=new Bundle();
		b.putString("IsFromLeftMenu", "IsFromLeftMenu");
		b.putString("waitComment", "waitComment");
		fragmentList.add(Fragment.instantiate(OrderListFrag.class,b));
		
		mViewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(),fragmentList));
		mViewPager.setCurrentItem(0);
		// setCurrentItem(0) runs before this listener is attached, so the initial header styling
		// comes only from the layout, not from ToggleView.
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());		
	}
		public class MyFragmentPagerAdapter extends FragmentPagerAdapter{
			
			ArrayList<HoloBaseFragment<?>> list;
			
			public MyFragmentPagerAdapter(FragmentManager fm,ArrayList<HoloBaseFragment<?>> list) {
				super(fm);
				this.list=list;
			}

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public HoloBaseFragment<?> getItem(int arg0) {
				// Returns the pre-built instance for that position instead of creating a new one.
				return list.get(arg0);
			}
		}
		
		//页面监听
		public class MyOnPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener{

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int index) {
				ToggleView(index);
			}
			
		}


}
