/*
 * Base fragment that owns a cached root view, the request parameters and an HTTP client, and
 * drives loading through the lifecycle. onCreate reads the arguments, calls the Fragment_Load
 * hook, then inflates mLayout_View_main once; onResume either fetches from mApiUrl or replays the
 * last entity into LoadUI. Results come back through onHttpSuccess and onHttpFailure, which
 * dismiss the waiting dialog, while PostData sends one-off posts whose replies reach PostBack or
 * PostBackExt tagged with a requestCode. Navigation, dialogs and toasts go through the host
 * activity's ToastUtil, and tab badges are cached by button id.
 */
package com.syvotix.cfph;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVUser;
import com.syvotix.cfph.comm.LocalCookie;
import com.syvotix.cfph.events.DataChangeEvent;
import com.syvotix.cfph.frags.MainTabFrag;
import com.syvotix.cfph.http.AqClient;
import com.syvotix.cfph.http.IAqCallBack;
import com.syvotix.cfph.http.IMyTransformer;
import com.syvotix.cfph.http.ImageGet;
import com.syvotix.cfph.model.BaseStatus;
import com.syvotix.cfph.util.LogUtil;
import com.syvotix.cfph.util.StringUtil;
import com.syvotix.cfph.util.ToastUtil;
import com.syvotix.cfph.view.AppTitleBar;
import com.syvotix.cfph.view.BadgeView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;

	/**
	 * Fragment基类
	 */
	abstract public class HoloBaseFragment<T extends BaseStatus> extends Fragment implements IAqCallBack<T>, IMyTransformer<T>, ToastUtil.IPopBackAsk {
		protected View convertView;
		/**
		 * Read from the IsFirstShow argument; when true, setTitle hides the back button, and the
		 * value is passed on whenever a fragment is shown.
		 */
		protected boolean mIsFirstShow;
		protected String mKeyID;
		protected String mUserID;
		protected String mApiUrl;
		protected String mTitle;
		protected T mEntityBean;
		protected Map<String, Object> mParams;
		protected AqClient aqClient;
		protected AppTitleBar mTitleBar;
		protected ToastUtil mToastUtil;
		/**
		 * Static, so one value is shared by every instance of every subclass.
		 */
		protected static MainTabFrag mainTab;
		/**
		 * With the Class-based PostData, any value other than -1 posts a DataChangeEvent; the
		 * Type-based overload posts only for values above 0.
		 */
		protected int mainFrmCode;
		protected int mPageIndex = 1;
		protected int mPageSize = 15;
		protected boolean IsFromLeftMenu = false;
		/**
		 * onResume uses these two flags: loaded and not refreshing replays mEntityBean, and any
		 * other combination fetches again.
		 */
		protected boolean isDataLoad = false;
		protected boolean isDataRefresh = false;
		protected Handler handler = null;
		protected int mLayout_View_main = R.layout.listview_title;
		/**
		 * onCreate resets this to -1 before Fragment_Load, so a subclass must set it inside
		 * Fragment_Load for LoadView to pick up img_data_empty.
		 */
		protected int mDataEmptyImgId = -1;
		protected ImageView mDataEmptyView;
		protected ImageGet mImageLoader;
		/**
		 * Returns null until the root view has been inflated.
		 */
		protected View findViewById(int id) {
			return this.convertView != null ? this.convertView.findViewById(id) : null;
		}
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LogUtil.d(this.getClass().getSimpleName(), "onCreate");
			this.mImageLoader = new ImageGet(this.getActivity(), 400);
			this.mainFrmCode = -1;
			this.mDataEmptyImgId = -1;
			this.mIsFirstShow = false;
			this.mShowEmpty = true;
			this.mParams = new HashMap<String, Object>();
			this.mApiUrl = "";
			this.handler = new Handler();
			aqClient = new AqClient(this.getActivity());
			isDataLoad = false;
			// The host must be a HoloBaseActivity or the cast throws; the title bar is null if the
			// activity's content is not set yet.
			mTitleBar = ((HoloBaseActivity) getSupportActivity()).getTitleBar();
			mToastUtil = ((HoloBaseActivity) getSupportActivity()).getToastUtil();
			this.getCurrentUser();
			// The subclass hook runs after the defaults above and before inflation, so values it
			// sets for the URL, params or layout are not overwritten.
			this.Fragment_Load();
			// The root view is built once here and reused by onCreateView for the fragment's
			// lifetime.
			if (this.convertView == null) {
				convertView = LoadView(getLayoutInflater(), null, mLayout_View_main);
			}
		}
		@Override
		public void onDestroy() {
				this.HideBageView();
			super.onDestroy();

		}
		/**
		 * Arguments are read again on every resume, so later changes to the bundle reach these
		 * fields; the user itself comes from LocalCookie.
		 */
		protected AVUser getCurrentUser() {
			Bundle bundle = this.getArguments();
			if (bundle != null) {
				if (bundle.containsKey("_id")) {
					this.mKeyID = bundle.getString("_id");
				}
				if (bundle.containsKey("IsFirstShow")) {
					this.mIsFirstShow = bundle.getBoolean("IsFirstShow");
				}
				if (bundle.containsKey("IsFromLeftMenu")) {
					// Only the key's presence counts; a stored false still sets the flag to true.
					this.IsFromLeftMenu = true;
				}
			}
			this.mUserID = LocalCookie.getUserID();
			return LocalCookie.getUser();
		}

		@Override
		public void transform(T data) {

		}

		protected boolean mShowEmpty = true;

		protected void showCopyDialog(CharSequence msg) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			final CharSequence[] items = { getString(R.string.text_copy) };
			final CharSequence temp = msg;
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				@SuppressLint({ "NewApi", "NewApi" })
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Newer platforms use the content ClipboardManager with ClipData, and older
					// ones fall back to the text ClipboardManager.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
						android.content.ClipboardManager c = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						c.setPrimaryClip(ClipData.newPlainText("simple text", temp));
					} else {
						android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						c.setText(temp);
					}
					ToastUtil.showMessage("文字复制成功！");
				}
			}).create();
			builder.show();
		}

		protected View.OnLongClickListener onCopyClickLisener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The long-pressed view must carry a tag, and the tag's toString is the text that
				// gets copied.
				CharSequence msg = v.getTag().toString();
				showCopyDialog(msg);
				return true;
			}
		};

		@Override
		public boolean onPopBack() {
			return true;
		}
		@Override
		public void onResume() {
			super.onResume();
			this.getCurrentUser();
			LogUtil.v(this.getClass().getSimpleName(), "onResume-----" + this.mTitle);
			this.setTitle();
			if (!StringUtil.isEmpty(this.mTitle)) {
				AVAnalytics.onFragmentStart(mTitle);
			}
			if (this.mToastUtil != null) {
				this.mToastUtil.setCurrentFragment(this);
			}
			// Example: after a first load, isDataLoad is true, so returning to the fragment
			// replays mEntityBean; setting isDataRefresh to true, or never having loaded, sends a
			// new request when mApiUrl is set.
			if (this.isDataLoad && !this.isDataRefresh) {
				if (this.mEntityBean != null) {
					this.LoadUI(mEntityBean);
				}
			} else if (!StringUtil.isEmpty(this.mApiUrl)) {
				this.onLoadData();
			}
		}

		@Override
		public void onPause() {
			super.onPause();
			if (!StringUtil.isEmpty(this.mTitle)) {
				AVAnalytics.onFragmentEnd(mTitle);
			}
		}

		BadgeView mBadgeNumer;
		HashMap<Integer, BadgeView> badgeMap = new HashMap<Integer, BadgeView>();

		/**
		 * The work is posted to the handler so the badge is changed on the main thread. A count of
		 * 1 uses text size 6; counts above 1 use size 12, the badge_ifaux background and
		 * increment(fcount); zero or less hides the badge.
		 */
		public void ShwoBageView(final int fcount, final View mTabBtn) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (mTabBtn != null) {
						mBadgeNumer = badgeMap.get(mTabBtn.getId());
						if (mBadgeNumer == null) {
							mBadgeNumer = new BadgeView(getSupportActivity(), mTabBtn);
							mBadgeNumer.setBadgePosition(2);
							mBadgeNumer.setBadgeMargin(0, 0);
							badgeMap.put(mTabBtn.getId(), mBadgeNumer);
						}
						if (fcount > 0) {

							if (fcount == 1) {
								mBadgeNumer.setTextSize(6);
							} else {
								mBadgeNumer.setTextSize(12);
								mBadgeNumer.setBackgroundResource(R.drawable.badge_ifaux);

								mBadgeNumer.increment(fcount);
							}
							mBadgeNumer.show();
						} else {
							HideBageView(mTabBtn.getId());
						}
					}
				}
			});

		}

		/**
		 * The badge is hidden and its text cleared, but it stays in the map so the next call
		 * reuses it.
		 */
		public void HideBageView(int id) {
			mBadgeNumer = badgeMap.get(id);
			if (mBadgeNumer != null) {
				mBadgeNumer.setText("");
				mBadgeNumer.hide();
			}
		}

		/**
		 * Hides every cached badge and then clears the map, so the next ShwoBageView builds fresh
		 * BadgeViews; setTitle and onDestroy both call this.
		 */
		public void HideBageView() {
			if (badgeMap != null) {
				Iterator<Map.Entry<Integer, BadgeView>> iter = badgeMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<Integer, BadgeView> entry = iter.next();
					mBadgeNumer = entry.getValue();
					if (mBadgeNumer != null) {
						mBadgeNumer.setText("");
						mBadgeNumer.hide();
					}
				}
				badgeMap.clear();
			}
		}

		protected void Fragment_Load() {
		}

		@Override
		public void onHttpSuccess(T entity) {
			if (entity != null) {
				this.dismissWaitingDialog();
				this.mEntityBean = entity;

				// A response whose state is false only shows its message; LoadUI is skipped, and
				// the data counts as not loaded, so the next resume requests it again.
				if (!mEntityBean.getState()) {
					ToastUtil.showMessage(this.mEntityBean.getMessage());
					this.isDataLoad = false;
				} else {
					this.LoadUI(mEntityBean);
				}
			} else {
				// A null entity takes the failure path, which toasts the "data null!" message.
				this.onHttpFailure(new Exception("data null!"));
			}
		}

		protected void LoadUI(T bean) {
		}

		protected void PostData(Map<String, Object> params, String apiUrl, int requestCode) {
			PostData(params, apiUrl, requestCode, BaseStatus.class);
		}

		protected void PostData(Map<String, Object> params, String apiUrl, int requestCode, Class<?> claszz) {
			PostData(params, apiUrl, requestCode, claszz, true);
		}

		@SuppressWarnings("unchecked")
		protected <X> void PostData(Map<String, Object> params, String apiUrl, final int requestCode, Class<X> claszz, boolean isShowWait) {
			if (isShowWait) {
				this.showPostDialog();
			}
			this.aqClient.jsonType(claszz).post(apiUrl, params, new IAqCallBack<X>() {
				@Override
				public void onHttpStarted() {
					HoloBaseFragment.this.onHttpStarted();
				}

				@Override
				public void onHttpSuccess(X result) {
					HoloBaseFragment.this.dismissWaitingDialog();
					if (result instanceof BaseStatus) {
						BaseStatus newReturn = (BaseStatus) result;
						if (mainFrmCode != -1) {
							EventBus.getDefault().post(new DataChangeEvent(mainFrmCode, newReturn));
						}
						if (!newReturn.getState()) {
							ToastUtil.showMessage(newReturn.getMessage());
						}
						PostBack(newReturn, requestCode);
					} else {
						PostBackExt(result, requestCode);
					}

				}

				@Override
				public void onHttpFailure(Exception e) {
					HoloBaseFragment.this.onHttpFailure(e);
				}
			});
		}

		/**
		 * Same flow as the Class-based overload, for reply types given as a reflective Type such
		 * as a generic list.
		 */
		protected <X> void PostData(Map<String, Object> params, String apiUrl, final int requestCode, Type t, boolean isShowWait) {
			if (isShowWait) {
				this.showPostDialog();
			}
			this.aqClient.jsonType(t).post(apiUrl, params, new IAqCallBack<X>() {
				@Override
				public void onHttpStarted() {
					HoloBaseFragment.this.onHttpStarted();
				}

				@Override
				public void onHttpSuccess(X result) {
					HoloBaseFragment.this.dismissWaitingDialog();
					if (result instanceof BaseStatus) {
						BaseStatus newReturn = (BaseStatus) result;
						if (mainFrmCode > 0) {
							EventBus.getDefault().post(new DataChangeEvent(mainFrmCode, newReturn));
						}
						if (!newReturn.getState()) {
							ToastUtil.showMessage(newReturn.getMessage());
						}
						PostBack(newReturn, requestCode);
					} else {
						PostBackExt(result, requestCode);
					}

				}

				@Override
				public void onHttpFailure(Exception e) {
					HoloBaseFragment.this.onHttpFailure(e);
				}
			});
		}

		/**
		 * Hook for BaseStatus replies to PostData; requestCode tells apart concurrent posts from
		 * one fragment.
		 */
		protected void PostBack(BaseStatus bean, int requestCode) {
		}

		protected void PostBackExt(Object obj, int requestCode) {
		}

		@Override
		public void onHttpFailure(Exception ex) {
			this.dismissWaitingDialog();
			// Every failure ends here, including a null success entity, so the dialog is closed
			// before the message is shown.
			ToastUtil.showMessage(ex.getMessage());
		}
		@Override
		public void onHttpStarted() {
			// The empty-data image is hidden as soon as a request starts, so it is not left over
			// from an earlier empty result.
			if (this.mDataEmptyView != null) {
				this.mDataEmptyView.setVisibility(View.GONE);
			}
		}

		public void onLoadData() {
			this.onLoadData(this.mParams, this.mApiUrl);
		}

		public void onLoadData(Map<String, Object> params, String apiUrl) {
			onLoadData(params, apiUrl, this.isDataRefresh, -1);
		}

		/**
		 * Both flags are updated even when apiUrl is empty, so the refresh request is used up once
		 * and the fragment counts as loaded. This object acts both as the result transformer and
		 * as the callback.
		 */
		public void onLoadData(Map<String, Object> params, String apiUrl, boolean isRefresh, final long expire) {
			if (!StringUtil.isEmpty(apiUrl)) {
				this.aqClient.cache(expire).refresh(isRefresh).transformer(this).post_WithCache(apiUrl, params, this);
			}
			this.isDataRefresh = false;
			this.isDataLoad = true;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			// The cached view may still be attached to a previous container, and Android throws if
			// a view with a parent is added again, so it is detached first.
			if (convertView != null) {
                ViewGroup p = (ViewGroup) convertView.getParent();
                if (p != null) {
                    p.removeView(convertView);
                }
            }

			return convertView;
		}

		public View LoadView(LayoutInflater inflater, ViewGroup container, int layout) {
			View v = inflater.inflate(layout, container, false);
			this.aqClient.recycle(v);
			// Only the first inflation looks up the empty image, and only when an empty image id
			// has been configured.
			if (mDataEmptyImgId != -1 && mDataEmptyView == null) {
				mDataEmptyView = (ImageView) v.findViewById(R.id.img_data_empty);
			}
			return v;
		}

		public void setTitle(int resId) {
			this.setTitle(this.getString(resId));
		}

		public void setTitle(String str) {
			this.mTitle = str;
			this.setTitle();
		}

		public void setTitle() {
			if (this.mTitleBar != null) {
				this.mTitleBar.setTitle(this.mTitle);
				this.mTitleBar.setVisibility(View.VISIBLE);
				// A first-shown fragment gets no back button; all others get one that calls
				// onBackPressed.
				this.mTitleBar.setLeftBtnShow(!this.mIsFirstShow);
				this.mTitleBar.setRightBtnShow(false);
				mTitleBar.setNewMsgShow(false);
				if (!this.mIsFirstShow) {
					this.mTitleBar.setLeftButton(R.drawable.title_backbtn, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onBackPressed();
						}
					});
				}
			}
			// Each title update also clears all badges held by this fragment.
			this.HideBageView();
		}

		public void onBackPressed() {
			// A fragment opened from the left menu closes the whole activity; any other pops
			// itself through ToastUtil.
			if (this.IsFromLeftMenu) {
				this.getSupportActivity().finish();
			} else {
				this.mToastUtil.popFragment(this);
			}
		}

		protected <T extends HoloBaseFragment<?>> void showFragment(Class<T> classz) {
			showFragment(classz, null);
		}

		protected <T extends HoloBaseFragment<?>> void showFragment(Class<T> classz, Bundle args) {
			this.mToastUtil.showFragment(classz, args, this.mIsFirstShow);
		}

		protected <T extends HoloBaseFragment<?>> void showWaitingFragment(Class<T> classz) {
			this.mToastUtil.showWaitingFragment(classz, null, this.mIsFirstShow);
		}

		public <T extends HoloBaseFragment<?>> void showWaitingFragment(Class<T> classz, Bundle args) {
			this.mToastUtil.showWaitingFragment(classz, args, this.mIsFirstShow);
		}

		protected void Alert(CharSequence msg) {
			mToastUtil.Alert(msg);
		}

		protected void Confirm(int resid, ToastUtil.OnDailogClickListener okListener) {
			mToastUtil.Confirm(resid, okListener);
		}

		protected void Confirm(String msg, ToastUtil.OnDailogClickListener okListener) {
			mToastUtil.Confirm(msg, okListener);
		}

		protected void showWaitingDialog() {
			mToastUtil.showWaitingDialog();
		}

		protected void showPostDialog() {
			mToastUtil.showPostDialog();
		}

		protected void dismissWaitingDialog() {
			mToastUtil.dismissWaitingDialog();
		}

	}
