/*
 * Builds the home screen from index data requested with the device's latitude and longitude, and
 * seeds it with the login info saved in LocalCookie. LoadUI does its work only when the bean
 * reports success and either no posters are loaded yet or the bean differs from the saved one. It
 * then rebuilds the auto-playing poster carousel, picks the current city and stores the city and
 * product ids in Constants and LocalStorage. The title bar shows the user avatar and the city
 * name. An EventBus subscription, registered in Fragment_Load and unregistered in onDestroy,
 * updates the avatar after uploads and flags new push messages.
 */
package com.syvotix.cfph.frags;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVFile;
import com.syvotix.cfph.R;
import com.syvotix.cfph.comm.LocalCookie;
import com.syvotix.cfph.http.HttpUrl;
import com.syvotix.cfph.library.Constants;
import com.syvotix.cfph.library.HoloBaseActivity;
import com.syvotix.cfph.library.HoloBaseFragment;
import com.syvotix.cfph.library.events.DataChangeEvent;
import com.syvotix.cfph.library.events.ImageUploadEvent;
import com.syvotix.cfph.library.frags.WebViewFrag;
import com.syvotix.cfph.library.model.CityBean;
import com.syvotix.cfph.library.util.AppUtil;
import com.syvotix.cfph.library.util.LocalStorage;
import com.syvotix.cfph.library.util.LogUtil;
import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.library.view.AutoPlayManager;
import com.syvotix.cfph.library.view.ImageIndicatorView;
import com.syvotix.cfph.library.view.NetworkIndicatorView;
import com.syvotix.cfph.model.Fp_posterBean;
import com.syvotix.cfph.model.LoginInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.LayoutInflater;

public class FirstPageFrag extends HoloBaseFragment<LoginInfo> {

	AutoPlayManager autoBrocastManager;
	NetworkIndicatorView autoImageIndicatorView;
	ArrayList<Fp_posterBean> PosterList;
	ArrayList<CityBean> CityList;
	/**
	 * Set to 1 by a push-message event and reset to 0 when the side menu is opened; setTitle shows
	 * the new-message badge only while it is above zero.
	 */
	int newMsgCount = 0;

	@Override
	protected void Fragment_Load() {
		mIsFirstShow = true;
		mTitle = getString(R.string.app_name);
		mLayout_View_main = R.layout.first_page;
		mApiUrl = HttpUrl.getIndexInfo;
		// The coordinates are read once, at load time, and put into the request parameters.
		mParams.put("latitude", AppUtil.getLocation().getLatitude());
		mParams.put("longitude", AppUtil.getLocation().getLongitude());
		// This cached login info is what onResume passes to LoadUI, so the page can be drawn from
		// saved data.
		mEntityBean=LocalCookie.getLoginInfo();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (autoBrocastManager != null)
			autoBrocastManager.setBroadcastEnable(false);
	}

	@Override
	public void onResume() {
		// LoadUI skips all work when posters exist and the bean equals the saved one, so resuming
		// with unchanged data does not rebuild the carousel.
		if(mEntityBean!=null)LoadUI(mEntityBean);
		if (autoBrocastManager != null)
			autoBrocastManager.setBroadcastEnable(true);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Stops the carousel and clears the indicator images; the unregister call pairs with the
		// register in Fragment_Load.
		if (autoBrocastManager != null) {
			autoBrocastManager.Distroy();
			autoBrocastManager = null;
		}
		if (autoImageIndicatorView != null) {
			autoImageIndicatorView.Clear();
			autoImageIndicatorView = null;
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void setTitle() {
		super.setTitle();
		if (mTitleBar != null) {
			mTitleBar.setLeftButton(R.drawable.fp_userhead,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Without a current user the avatar button opens login; otherwise it
							// opens the right-hand menu and clears the new-message badge.
							if (getCurrentUser()==null) {
								LocalCookie.showLogin(getActivity());
							} else {
								HoloBaseActivity act = (HoloBaseActivity) getActivity();
								act.OpenRightMenu(v);
								newMsgCount = 0;
								mTitleBar.setNewMsgShow(false);
							}
						}
					});
			mTitleBar.setRightButton(-1, Constants.CityName, 
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showFragment(CityListFrag.class);
						}
					});
			if (getCurrentUser()!=null) {
				// A 200x200 thumbnail of the user's headerImage file replaces the default avatar
				// and is drawn as a circle.
				AVFile file = getCurrentUser().getAVFile("headerImage");
				if (file != null) {
					String headurl = file.getThumbnailUrl(true, 200, 200);
					LogUtil.e("headurl ================>" + headurl);
					mImageLoader.loadCircleImage(headurl,
							mTitleBar.getLeftBtn(), R.drawable.fp_userhead);
				}
			}
			if (newMsgCount > 0)
				mTitleBar.setNewMsgShow(true);
			else
				mTitleBar.setNewMsgShow(false);
		}
	}

	@Override
	public View LoadView(LayoutInflater inflater, ViewGroup container,
			int layout) {
		View v = super.LoadView(inflater, container, layout);
		// Each top text button carries a fixed id string as its tag, which txtClick turns into a
		// detail URL.
		TextView txt = (TextView) v.findViewById(R.id.fp_topTxtBtn1);
		if(txt!=null){
			txt.setTag("55288db3e4b0da2c5df90b29");
			txt.setOnClickListener(txtClick);
		}
		txt = (TextView) v.findViewById(R.id.fp_topTxtBtn2);
		if(txt!=null){
			txt.setTag("55288e01e4b0da2c5df90e9f");
			txt.setOnClickListener(txtClick);
		}
		v.findViewById(R.id.fp_layout_tel).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View view) {
				// The number dialed is the tag of the clicked view, as text.
				AppUtil.callPhone(getActivity(), view.getTag().toString());
			}
		});
		return v;
	}
	
	private View.OnClickListener txtClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens a WebViewFrag titled with the button's own text and pointed at the detail URL
			// built from the tag.
			String id=v.getTag().toString();
			TextView tv=(TextView)v;
			Bundle bundle=new Bundle();
			bundle.putString("_url", HttpUrl.GetDetailInfo(id));
			bundle.putString("_title", tv.getText().toString());
			showFragment(WebViewFrag.class,bundle);
		}
	};

	public void onEvent(ImageUploadEvent imgEvent) {
		// Only uploads aimed at this class (Target equal to FirstPageFrag's class hash) update the
		// avatar, and only while a user is logged in.
		if (imgEvent != null
				&& imgEvent.Target == FirstPageFrag.class.hashCode()
				&& getCurrentUser() != null) {
			AVFile file = imgEvent.UpFile;
			if (file != null) {
				String headurl = file.getThumbnailUrl(true, 200, 200);
				mImageLoader.loadCircleImage(headurl,
						mTitleBar.getLeftBtn(), R.drawable.fp_userhead);
			}
		}
	}

	public void onEvent(DataChangeEvent dataEvent) {
		// Only events from MenuLeftFrag whose result message is exactly "PushMsgArrived" set the
		// count; the badge itself is drawn in setTitle.
		if (dataEvent != null
				&& dataEvent.Target == MenuLeftFrag.class.hashCode()) {
			if (dataEvent.Result != null
					&& dataEvent.Result.getMessage() != null
					&& dataEvent.Result.getMessage().equals("PushMsgArrived"))
				newMsgCount =1;
		}
	}

	@Override
	protected void LoadUI(LoginInfo bean) {
		// For example, a first load with state true rebuilds everything, and a later call with a
		// bean equal to the saved one and posters present does nothing.
		if ((PosterList == null || !bean.equals(LocalCookie.getLoginInfo()))
				&& bean.getState()) {
			// The bean is saved first, so later calls compare against it.
			LocalCookie.saveLoginInfo(bean);
			PosterList = bean.getPosterList();
			CityList = bean.getCityList();
			if (PosterList != null && PosterList.size() > 0) {
				List<String> urlList = new ArrayList<String>();
				// Any earlier carousel is destroyed before a new one is built, so only one player
				// drives the indicator.
				if (autoBrocastManager != null) {
					autoBrocastManager.Distroy();
					autoBrocastManager = null;
				}
				if (autoImageIndicatorView != null) {
					autoImageIndicatorView.Clear();
				} else {
					// The indicator view and its click listener are set up once; later rebuilds
					// only clear its images.
					autoImageIndicatorView = (NetworkIndicatorView) findViewById(R.id.fp_headImg);
					autoImageIndicatorView.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {

						@Override
						public void OnItemClick(View view, int position) {
							// The PosterList field is read at click time, so clicks follow the
							// latest list. Product type 0 opens the detail web page, 1 opens
							// CareListFrag for the product, 2 opens CareDetailFrag, and any other
							// type does nothing.
							if (PosterList != null && PosterList.size() > 0) {
								Fp_posterBean fp = PosterList.get(position);
								Bundle bundle = new Bundle();
								if (fp.getProductType() == 0) {
									bundle.putString("_title",
											fp.getNewsTitle());
									bundle.putString("_url", HttpUrl
											.GetDetailInfo(fp.getId()));
									showFragment(WebViewFrag.class, bundle);
								} else if (fp.getProductType() == 1) {
									bundle.putString("productId",
											fp.getProductId());
									bundle.putString("_title",
											fp.getNewsTitle());
									bundle.putBoolean("IsFirstShow", false);
									showFragment(CareListFrag.class, bundle);
								} else if (fp.getProductType() == 2) {
									bundle.putString("productId",
											fp.getProductId());
									showWaitingFragment(CareDetailFrag.class, bundle);
								}
							}
						}
					});
				}
				// The URLs keep poster order, so a clicked position indexes the same poster in
				// PosterList.
				for (Fp_posterBean p : PosterList) {
					urlList.add(p.getImageUrl());
				}
				autoImageIndicatorView.setupLayoutByImageUrl(urlList);
				autoImageIndicatorView.show();
				autoBrocastManager = new AutoPlayManager(autoImageIndicatorView);
				// Both timing arguments are 3 * 1000 = 3000 ms.
				autoBrocastManager.setBroadcastTimeIntevel(3 * 1000, 3 * 1000);
				autoBrocastManager.setBroadcastEnable(true);
			}
			// With no saved city id, the first city flagged as near is chosen, then the id and
			// name are stored. Otherwise both are restored from storage.
			if (StringUtil.isEmpty(LocalStorage
					.getCookie("cityId"))) {
				if (CityList != null && CityList.size() > 0) {
					for (CityBean c : CityList) {
						if (c.getIsNear()) {
							Constants.CityId = c.getID();
							Constants.CityName = c.getCityName();
							break;
						}
					}
					// The fallback to the first city runs only when CityId is still empty after
					// the loop, so a value already in Constants is kept when no city is near.
					if (StringUtil
							.isEmpty(Constants.CityId)) {
						Constants.CityId = CityList.get(0).getID();
						Constants.CityName = CityList.get(0).getCityName();
					}
					LocalStorage.setCookie("cityId", Constants.CityId);
					LocalStorage.setCookie("cityName", Constants.CityName);
				}
			} else {
				Constants.CityId = LocalStorage
						.getCookie("cityId");
				Constants.CityName = LocalStorage
						.getCookie("cityName");
			}
			// The title's city label is set again here because the city may have just changed.
			if(mTitleBar!=null)mTitleBar.setRightButton(-1, Constants.CityName, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showFragment(CityListFrag.class);
				}
			});
			// The bean's hospital product id is kept both in Constants and in storage.
			Constants.ProductId = bean.getHospitalProductId();
			LocalStorage.setCookie("productId",
					Constants.ProductId);
			// The left button switches the main tab bar to index 1, and does so only when the tab
			// host is set.
			findViewById(R.id.fp_btnL).setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View view) {
					// 切换到护理页面  
					if(LocalCookie.mainTab!=null)LocalCookie.mainTab.ShowTabBar(1);
				}
			});
			findViewById(R.id.fp_btnR).setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View view) {
					// 跳到到关怀商城页面  
					showFragment(ProductListFrag.class);
				}
			});
		}
	}
}
