/*
 * Base fragment that reads its arguments, builds its view once, fetches its data over HTTP through
 * AqClient and hands the results to overridable hooks. onCreate sets defaults, reads the arguments
 * through getCurrentUser, runs the Fragment_Load hook, and then inflates convertView if the hook
 * did not set it. onResume either re-renders the cached mEntityBean through LoadUI or calls
 * onLoadData, whose reply comes back to onHttpSuccess or onHttpFailure. PostData sends separate
 * requests whose replies go to PostBack or PostBackExt. Badges are kept per view id in badgeMap,
 * and dialogs are posted through handler.
 */
package com.syvotix.cfph.library;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import com.syvotix.cfph.library.events.DataChangeEvent;
import com.syvotix.cfph.library.http.AqClient;
import com.syvotix.cfph.library.http.IAqCallBack;
import com.syvotix.cfph.library.http.IMyTransformer;
import com.syvotix.cfph.library.http.ImageGet;
import com.syvotix.cfph.library.model.BaseStatus;
import com.syvotix.cfph.library.util.LogUtil;
import com.syvotix.cfph.library.util.StringUtil;
import com.syvotix.cfph.library.util.ToastUtil;
import com.syvotix.cfph.library.view.AppTitleBar;
import com.syvotix.cfph.library.view.BadgeView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;

/**
 * T is the response type both for the load callbacks and for the transformer that onLoadData
 * registers.
 */
public abstract class HoloBaseFragment<T extends BaseStatus> extends
		Fragment implements IAqCallBack<T>, IMyTransformer<T>,
		ToastUtil.IPopBackAsk {
	/**
	 * Page numbers start at 1; together with mPageSize they are turned into offset and limit by
	 * ListViewBaseFragment.onLoadData.
	 */
	protected int mPageIndex = 1;
	protected int mPageSize = 15;
	protected boolean IsFromLeftMenu = false;
	/**
	 * isDataLoad and isDataRefresh together decide in onResume whether to request again or only
	 * re-render mEntityBean.
	 */
	protected boolean isDataLoad = false;
	protected boolean isDataRefresh = false;
	protected Handler handler = null;
	protected Map<String, Object> mParams;
	protected AqClient aqClient;
	protected String mApiUrl;
	protected View convertView;
	protected T mEntityBean;
	protected String mTitle;
	protected String mKeyID;
	protected boolean mIsFirstShow;
	/**
	 * -1 turns off the DataChangeEvent broadcast in the Class-typed PostData; the Type-typed
	 * PostData broadcasts only when the code is above 0.
	 */
	protected int mainFrmCode;

	protected AppTitleBar mTitleBar;
	protected ToastUtil mToastUtil;
	protected int mLayout_View_main = R.layout.listview_title;

	/**
	 * -1 means no empty-data image, and onDataEmpty then does nothing.
	 */
	protected int mDataEmptyImgId = -1;
	protected ImageView mDataEmptyView;
	protected boolean mShowEmpty = true;

	protected ImageGet mImageLoader;

	BadgeView mBadgeNumer;

	/**
	 * Copies the long-pressed view's tag text, so any view given this listener needs a non-null
	 * tag.
	 */
	protected View.OnLongClickListener onCopyClickLisener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			String msg = v.getTag().toString();
			showCopyDialog(msg);
			return true;
		}
	};
	/**
	 * One badge per view id, created lazily by ShwoBageView and dropped by HideBageView().
	 */
	HashMap<Integer, BadgeView> badgeMap = new HashMap<Integer, BadgeView>();
	protected String mUserID;
	protected View emptyView = null;

	/**
	 * Returns null until convertView has been inflated in onCreate.
	 */
	protected View findViewById(int viewId) {
		return convertView != null ? convertView.findViewById(viewId) : null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d(getClass().getSimpleName(), "onCreate");
		mImageLoader = new ImageGet(getActivity(), 400);
		mainFrmCode = -1;
		mDataEmptyImgId = -1;
		mIsFirstShow = false;
		mShowEmpty = true;
		mParams = new HashMap<String, Object>();
		mApiUrl = "";
		handler = new Handler();
		aqClient = new AqClient(getActivity());

		isDataLoad = false;// 此句必须放在前面,下面的代码可能修改它
		// 获取标题控件
		mTitleBar = ((HoloBaseActivity) getSupportActivity()).getTitleBar();
		mToastUtil = ((HoloBaseActivity) getSupportActivity()).getToastUtil();
		// Reads the arguments before Fragment_Load, so the hook can already use mKeyID, mTitle and
		// mIsFirstShow.
		getCurrentUser();
		Fragment_Load();
		// Inflated with no container; it is attached later, when onCreateView returns it.
		if (convertView == null)
			convertView = LoadView(getLayoutInflater(), null, mLayout_View_main);

	}

	@Override
	public void onDestroy() {
		// Hides every badge and empties badgeMap.
		HideBageView();
		super.onDestroy();
	}

	/**
	 * 获取当前用户
	 * 
	 * @return
	 */
	protected AVUser getCurrentUser() {
		// Runs on every onResume too; mKeyID is taken from the arguments only while it is still
		// empty, so a value set earlier is kept.
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (StringUtil.isEmpty(mKeyID) && bundle.containsKey("_id")) {
				mKeyID = bundle.getString("_id");
			}
			if (bundle.containsKey("IsFirstShow")) {
				mIsFirstShow = bundle.getBoolean("IsFirstShow");
			}
			// Only the presence of the key matters, and nothing here sets the flag back to false.
			if (bundle.containsKey("IsFromLeftMenu")) {
				IsFromLeftMenu = true;
			}
			if (bundle.containsKey("_title")) {
				mTitle = bundle.getString("_title");
			}
		}
		// With no logged-in user this returns null and leaves mUserID at its previous value.
		if (AVUser.getCurrentUser() != null) {
			mUserID = AVUser.getCurrentUser().getObjectId();
			return AVUser.getCurrentUser();
		} else
			return null;
	}

	/**
	 * Empty hook; this fragment is passed as the transformer in onLoadData.
	 */
	@Override
	public void transform(T entity) {

	}

	/**
	 * 长按弹出复制功能
	 * 
	 * @param msg
	 */
	protected void showCopyDialog(final CharSequence msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		CharSequence[] items = { getString(R.string.text_copy) };

		builder.setItems(items, new DialogInterface.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Above HONEYCOMB the content ClipboardManager with ClipData is used, and below it
				// the older text ClipboardManager.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					c.setPrimaryClip(ClipData.newPlainText("simple text", msg));
				} else {
					android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					c.setText(msg);
				}
				ToastUtil.showMessage("文字复制成功！");
			}
		}).create();
		builder.show();
	}

	@Override
	public boolean onPopBack() {
		// Always returns true.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		getCurrentUser();
		setTitle();// 有个重置标题过程,防止返回时页面跟着改变，;
		LogUtil.e(getClass().getSimpleName(), "onResume----->" + mTitle);
		 if(!StringUtil.isEmpty(mTitle)){
			 AVAnalytics.onFragmentStart(mTitle);
		 }
		if (mToastUtil != null)
			mToastUtil.setCurrentFragment(this);
		// On the first resume isDataLoad is false, so a request is sent; after a good reply a
		// later resume only calls LoadUI with the cached bean. Setting isDataRefresh forces a new
		// request, and nothing is shown if no bean was cached.
		if (isDataLoad && !isDataRefresh) {
			if (mEntityBean != null)
				LoadUI(mEntityBean);
		} else {
			onLoadData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		 // Closes the analytics span opened in onResume, under the same non-empty title check.
		 if(!StringUtil.isEmpty(mTitle)){
			 AVAnalytics.onFragmentEnd(mTitle);
		 }
	}

	/**
	 * Runs on the handler. A count of 1 only shrinks the text, a count above 1 adds to the badge's
	 * current number so repeated calls add up, and 0 or less hides the badge.
	 */
	public void ShwoBageView(final int fcount, final View mTabBtn) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mTabBtn != null) {
					mBadgeNumer = badgeMap.get(mTabBtn.getId());
					if (mBadgeNumer == null) {
						mBadgeNumer = new BadgeView(getSupportActivity(),
								mTabBtn);
						mBadgeNumer.setBadgePosition(2);// 设置显示的位置
						mBadgeNumer.setBadgeMargin(0, 0);
						badgeMap.put(mTabBtn.getId(), mBadgeNumer);
					}
					if (fcount > 0) {
						if (fcount == 1) {
							mBadgeNumer.setTextSize(6);
						} else {
							mBadgeNumer.setTextSize(12);
							mBadgeNumer
									.setBackgroundResource(R.drawable.badge_ifaux);
							mBadgeNumer.increment(fcount); // 在原有的基础上增加消息条数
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
	 * Hides and blanks the badge but keeps it in badgeMap for reuse.
	 */
	public void HideBageView(int id) {

		mBadgeNumer = badgeMap.get(id);
		if (mBadgeNumer != null) {
			mBadgeNumer.setText("");
			mBadgeNumer.hide();
		}

	}

	/**
	 * After this the map is empty, so the next ShwoBageView builds a new BadgeView.
	 */
	public void HideBageView() {
		if (badgeMap != null) {
			for (Iterator<Map.Entry<Integer, BadgeView>> iter = badgeMap.entrySet()
					.iterator(); iter.hasNext();) {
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

	/**
	 * 加载完成后调用此处
	 */
	protected void Fragment_Load() {

	}

	/**
	 * Always dismisses the waiting dialog first; a null reply goes to onHttpFailure with the
	 * message "data null!".
	 */
	@Override
	public void onHttpSuccess(T entity) {
		if (entity != null) {
			dismissWaitingDialog();
			mEntityBean = entity;
			// A response with a false state only shows its message; LoadUI is skipped, and the data
			// counts as not loaded, so the next resume requests it again.
			if (!mEntityBean.getState()) {
				ToastUtil.showMessage(mEntityBean.getMessage());
				isDataLoad = false;
			} else {
				LoadUI(mEntityBean);
			}
		} else {
			onHttpFailure(new Exception("data null!"));
		}
	}

	/**
	 * Data 不为空即会调用此处，在此处可填充UI
	 * 
	 * @param dataBean
	 */
	protected void LoadUI(T dataBean) {
	}


	/**
	 * 发送请求,post传送
	 */
	protected void PostData(Map<String, Object> params, String apiUrl,
			int requestCode) {
		// Parses the reply as BaseStatus.
		PostData(params, apiUrl, requestCode, BaseStatus.class);
	}

	/**
	 * 发送请求,post传送
	 */
	protected void PostData(Map<String, Object> params, String apiUrl,
			int requestCode, Class<?> claszz) {
		// Shows the post dialog.
		PostData(params, apiUrl, requestCode, claszz, true);
	}

	/**
	 * 发送请求,post传送
	 */
	protected <X> void PostData(Map<String, Object> params, String apiUrl,
			final int requestCode, Class<X> claszz, boolean isShowWait) {
		if (isShowWait)
			showPostDialog();
		// The reply goes to PostBack or PostBackExt with requestCode, not to LoadUI, so
		// mEntityBean is left unchanged.
		aqClient.jsonType(claszz).post(apiUrl, params, new IAqCallBack<X>() {
			@Override
			public void onHttpStarted() {
				HoloBaseFragment.this.onHttpStarted();
			}

			@Override
			public void onHttpSuccess(X result) {
				dismissWaitingDialog();
				// A BaseStatus reply is broadcast when mainFrmCode is set, has its message toasted
				// when its state is false, and still reaches PostBack. Any other type goes to
				// PostBackExt.
				if (result instanceof BaseStatus) {
					BaseStatus newReturn = (BaseStatus) result;
					if (mainFrmCode != -1) {
						EventBus.getDefault().post(
								new DataChangeEvent(mainFrmCode, newReturn));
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
	 * Same as the Class variant but for generic Types, and it broadcasts only when mainFrmCode is
	 * above 0.
	 */
	protected <X> void PostData(Map<String, Object> params, String apiUrl,
			final int requestCode, Type t, boolean isShowWait) {
		if (isShowWait)
			showPostDialog();
		aqClient.jsonType(t).post(apiUrl, params, new IAqCallBack<X>() {
			@Override
			public void onHttpStarted() {
				HoloBaseFragment.this.onHttpStarted();
			}

			@Override
			public void onHttpSuccess(X result) {
				dismissWaitingDialog();
				if (result instanceof BaseStatus) {
					BaseStatus newReturn = (BaseStatus) result;
					if (mainFrmCode > 0) {
						EventBus.getDefault().post(
								new DataChangeEvent(mainFrmCode, newReturn));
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
	 * Empty hook for PostData replies that are BaseStatus, called even when their state is false.
	 */
	protected void PostBack(BaseStatus bean, int requestCode) {

	}

	/**
	 * Empty hook for PostData replies of any other type.
	 */
	protected void PostBackExt(Object obj, int requestCode) {

	}


	@Override
	public void onHttpFailure(Exception arg) {
		// Shows the exception's message; shared by the load path and by both PostData variants.
		dismissWaitingDialog();
		ToastUtil.showMessage(arg.getMessage());
	}

	/**
	 * Hides both empty-data views before each request, so stale empty markers don't show over new
	 * data.
	 */
	@Override
	public void onHttpStarted() {
		if (mDataEmptyView != null)
			mDataEmptyView.setVisibility(View.GONE);
		if(emptyView!=null)
			emptyView.setVisibility(View.GONE);
	}

	/**
	 * 空数据，显示一个图层
	 */
	protected void onDataEmpty(T entity) {
		// Needs both an image id and a view; with either one missing nothing is shown.
		if (mDataEmptyImgId != -1 && mDataEmptyView != null) {
			mDataEmptyView.setImageResource(mDataEmptyImgId);
			mDataEmptyView.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * http请求函数，供刷新或首次启动时调用,从CacheStorge直接读取数据时必须是缓存时间大于0时
	 */
	public void onLoadData() {
		onLoadData(mParams, mApiUrl);
	}

	/**
	 * http请求函数
	 * 
	 * @param params
	 * @param apiUrl
	 */
	public void onLoadData(Map<String, Object> params, String apiUrl) {
		// Passes the current isDataRefresh flag and an expiry of -1, which the Javadoc above
		// describes as ignoring the cache.
		onLoadData(params, apiUrl, isDataRefresh, -1);
	}

	/**
	 * http请求函数
	 * 
	 * @param params
	 * @param apiUrl
	 * @param isRefresh
	 * @param expire
	 *            是否直接返回缓存数据 -1或0为忽略缓存功能
	 */
	public void onLoadData(Map<String, Object> params, String apiUrl,boolean isRefresh,  long expire) {
		// With an empty URL no request is sent, but isDataLoad still becomes true, so later
		// resumes re-render instead of requesting.
		if (!StringUtil.isEmpty(apiUrl)) {
			aqClient.cache(expire).refresh(isRefresh)
					.transformer(this).post_WithCache(apiUrl, params, this);
		}
		// The flags are set when the request is sent; the reply arrives later, and a reply with a
		// false state sets isDataLoad back to false.
		isDataRefresh = false;
		isDataLoad = true;// 数据已经请求过一次了,以后调用onLoadData时要判断
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The same convertView is reused each time the view is recreated, so it is first detached
		// from its old parent, because Android refuses to add a view that already has a parent.
		if (convertView != null) {
			ViewGroup p = (ViewGroup) convertView.getParent();
			if (p != null)
				p.removeView(convertView);
		}

		return convertView;
	}

	public View LoadView(LayoutInflater inflater, ViewGroup container,
			int layout) {
		View v = inflater.inflate(layout, container, false);
		aqClient.recycle(v);
		return v;
	}

	public void setTitle(int titleId) {
		this.setTitle(getString(titleId));
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
		setTitle();
	}

	/**
	 * Shows the back button unless this is the first screen, hides the right button and the
	 * new-message mark, and clears all badges.
	 */
	public void setTitle() {// 有个重置标题过程,防止页面跟随返回改变
		if (mTitleBar != null) {
			mTitleBar.setTitle(mTitle);
			mTitleBar.setVisibility(View.VISIBLE);
			mTitleBar.setLeftBtnShow(!mIsFirstShow);
			mTitleBar.setRightBtnShow(false);
			mTitleBar.setNewMsgShow(false);
			if (!mIsFirstShow) {
				mTitleBar.setLeftButton(R.drawable.title_backbtn,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								onBackPressed();
							}
						});
			}
		}
		HideBageView();
	}

	/**
	 * Set and cleared inside one onBackPressed call, so it only blocks calls made again while the
	 * finish or pop is still running.
	 */
	boolean isAreadyClicked = false;

	public void onBackPressed() {
		LogUtil.e(getClass().getName(), "onBackPressed===============>");
		if (!isAreadyClicked) {// 可避免重复点击
			isAreadyClicked = true;
			try {
				// Fragments opened from the left menu close their whole activity; the others are
				// popped through ToastUtil.
				if (IsFromLeftMenu) {
					getSupportActivity().finish();
				} else {
					mToastUtil.popFragment(this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			isAreadyClicked = false;
		}
	}

	protected <T extends HoloBaseFragment<?>> void showFragment(Class<T> classz) {
		showFragment(classz, null);
	}

	protected <T extends HoloBaseFragment<?>> void showFragment(Class<T> classz,
			Bundle args) {
		// Passes mIsFirstShow along with the class and arguments.
		mToastUtil.showFragment(classz, args, mIsFirstShow);
	}

	protected <T extends HoloBaseFragment<?>> void showWaitingFragment(
			Class<T> classz) {
		mToastUtil.showWaitingFragment(classz, null, mIsFirstShow);
	}

	public <T extends HoloBaseFragment<?>> void showWaitingFragment(
			Class<T> classz, Bundle args) {
		mToastUtil.showWaitingFragment(classz, args, mIsFirstShow);
	}



	protected void Alert(CharSequence msg) {
		mToastUtil.Alert(msg);
	}

	protected void Confirm(int resId, ToastUtil.OnDailogClickListener okListener) {
		mToastUtil.Confirm(resId, okListener);
	}

	protected void Confirm(String showText, ToastUtil.OnDailogClickListener okListener) {
		mToastUtil.Confirm(showText, okListener);
	}


	/**
	 * The dialog calls are posted to the Handler created in onCreate, which is bound to the thread
	 * that ran onCreate.
	 */
	protected void showWaitingDialog() {

		handler.post(new Runnable() {
			@Override
			public void run() {
				mToastUtil.showWaitingDialog();
			}
		});
	}

	protected void showPostDialog() {

		handler.post(new Runnable() {
			@Override
			public void run() {
				mToastUtil.showPostDialog();
			}
		});
	}

	protected void dismissWaitingDialog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				mToastUtil.dismissWaitingDialog();
			}
		});
	}
}
