/*
 * Manages a single activity's fragment swaps, dialogs and back handling. Fragments are tagged with
 * a prefix plus their class name, so showing the same class again finds the existing instance and
 * refills its argument Bundle in place. mCurrentFragment records the fragment last shown, and
 * onBackPressed sends the press to it; when it is null, popFragment pops the back stack or counts
 * presses toward exit. Dialogs are built on first use and reused. Toasts, activity launches and
 * the exit counter are static, so they are shared by every instance.
 */
package com.syvotix.cfph.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.syvotix.cfph.HoloBaseActivity;
import com.syvotix.cfph.HoloBaseFragment;
import com.syvotix.cfph.R;
import com.syvotix.cfph.act.LeftMenuAct;
import com.syvotix.cfph.act.PhotoSelectAct;
import com.syvotix.cfph.dialog.MyPopupWindow;
import com.syvotix.cfph.dialog.ProgressWaitDialog;
import com.syvotix.cfph.dialog.PromptDialog;
import com.syvotix.cfph.frags.loginFrag;

import java.util.Timer;
import java.util.TimerTask;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Fragment;

public class ToastUtil {
	/**
	 * Main and tab fragments are tagged with one of these prefixes followed by the class name,
	 * while showFirstFrag always uses FIRSTTAG, so it finds whichever class holds the first slot.
	 */
	private final static String MAINTAG = "main_";
	private final static String TABTAG = "tab_";
	private final static String FIRSTTAG = "FirstFrag";
	private Activity mContext;
	/**
	 * Shared by every instance so that a new message cancels the one still showing.
	 */
	static private Toast mToast = null;
	private ProgressWaitDialog mWaitingDialog;
	private PromptDialog mPromptDialog;
	private AlertDialog mAlertDialog;
	private AlertDialog mConfirmDialog;
	
	/**
	 * One listener for both photo buttons; showPhotoDialog sets its type and request code before
	 * each show.
	 */
	PhotoClick photoClick = new PhotoClick();
	MyPopupWindow mPhotoDialog;

	private HoloBaseFragment<?> mCurrentFragment;
	public void setCurrentFragment(HoloBaseFragment<?> fragment) {
		mCurrentFragment = fragment;
	}
	private FragmentManager mFragmentManager;
	public ToastUtil(Activity context) {
		// Uses the activity's own support FragmentManager.
		this(context, context.getSupportFragmentManager());
	}

	public ToastUtil(Activity context, FragmentManager fm) {
		mContext = context;
		mFragmentManager = fm;
		mWaitingDialog = null;
		mAlertDialog = null;
		mConfirmDialog = null;
	}

	// === ！注意
	// 不要将Fragment定义为静态的
	// === 以下是吐丝框架一般方法

	/**
	 * 显示首个Frag界面
	 * 
	 * @note:注意不要使用 static 静态对象定义Fragment变量
	 * @param classz
	 *            Frag 类名
	 * @param args
	 *            参数
	 * @return 总是返回 true
	 */
	public <T extends HoloBaseFragment<?>> boolean showFirstFrag(
			Class<T> classz, Bundle args) {

		AppUtil.hideSoftInput(mContext); // 关闭键盘
		if (args == null) {
			args = new Bundle();
		}

		String tagFrame = classz.getName();

		// 查找是否已有 Fragment
		mCurrentFragment = (HoloBaseFragment<?>)mFragmentManager.findFragmentByTag(FIRSTTAG);
		FragmentTransaction trans = mFragmentManager.beginTransaction();

		// 判断是否已有Frag，如果有，是否需要删除
		int isAdd = 0;
		if (mCurrentFragment != null) {
			if(mCurrentFragment.getClass().getName().equalsIgnoreCase(tagFrame)){
				Bundle oldArgs = mCurrentFragment.getArguments();
				if (oldArgs != null) {
					// The old Bundle is cleared and refilled rather than replaced; if the fragment
					// has no arguments, the new args are dropped.
					oldArgs.clear();
					oldArgs.putAll(args);
				}
				isAdd = 1;
				LogUtil.i(getClass().getSimpleName(), "==============>showFirstFrag==============> oldArgs");
			}else{
				isAdd = 2;
				LogUtil.i(getClass().getSimpleName(), "==============>showFirstFrag==============> tagFrame："+tagFrame+" mCurrentFragment:"+mCurrentFragment.getClass().getName());
				trans.remove(mCurrentFragment);
				mCurrentFragment = null;
			}
		}

		// 如果之前没有Frag，则创建新的Frag，并不加入ToBackStack
		if (mCurrentFragment == null) {
			LogUtil.i(getClass().getSimpleName(), "==============>showFirstFrag==============> Fragment null, isAdd:"+isAdd);
			mCurrentFragment = Fragment.instantiate(
					classz, args);
			mCurrentFragment.setRetainInstance(true);
			mCurrentFragment.setArguments(args);
		}

		// 再次判断层级冲突和其他
		if (isAdd == 0) { // 1, 添加新的Frag．
			trans.add(R.id.main_content, mCurrentFragment, FIRSTTAG);
		} else if (isAdd == 1) { // 2, 再次选择现有的Frag．
			trans.show(mCurrentFragment);
			// onResume is called directly so that the reused fragment refreshes from its updated
			// arguments.
			mCurrentFragment.onResume();
		} else { // 3, 更新Frag．
			trans.replace(R.id.main_content, mCurrentFragment, FIRSTTAG);
		}

		// This commit is also allowed after the activity has saved its state, but such a change
		// can be lost if the state is restored.
		trans.commitAllowingStateLoss();
		return true;
	}
	
	public <T extends HoloBaseFragment<?> > boolean showTabFrag(
			Class<T> classz, Bundle args) {
		// Tab fragments are always shown with the fade transition, and their back-stack names
		// carry TABTAG, which popFragment checks.
		return showFrag(classz, args, R.id.tab_content, TABTAG, true);
	}
	
	public <T extends HoloBaseFragment<?> > boolean showFragment(
			Class<T> classz, Bundle args, boolean is_FRAGMENT_OPEN) {
		return showFrag(classz, args, R.id.main_content, MAINTAG, is_FRAGMENT_OPEN);
	}


	/**
	 * 显示Fragment，实现横切换效果
	 * 
	 * @note:注意不要使用 static 静态对象定义Fragment变量
	 * @param classz
	 *            Frag 类名
	 * @param args
	 *            参数
	 * @param is_FRAGMENT_OPEN
	 *            是否设置切换动作为淡入淡出
	 * @return 总是返回 true
	 */
	private <T extends HoloBaseFragment<?>> boolean showFrag(
			Class<T> classz, Bundle args, int tagetId, String tagHead, boolean is_FRAGMENT_OPEN) {

		AppUtil.hideSoftInput(mContext); // 关闭键盘
		// The key being present is enough; its value is never read.
		if (args != null && args.containsKey("is_FRAGMENT_OPEN"))
			is_FRAGMENT_OPEN = true;
		
		if (args == null) {
			args = new Bundle();
		}

		String tagFrame =  tagHead + classz.getName();

		// 查找是否已有 Fragment
		mCurrentFragment = (HoloBaseFragment<?>)mFragmentManager.findFragmentByTag(tagFrame);
		FragmentTransaction trans = mFragmentManager.beginTransaction();

		// 设置切换动作
		if (is_FRAGMENT_OPEN)
			trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		else{
			// Slide animations in enter, exit, pop-enter and pop-exit order, so a pop plays the
			// reverse slide.
			trans.setCustomAnimations(R.anim.fragment_slide_right_enter,
					R.anim.fragment_slide_left_exit, R.anim.fragment_slide_left_enter,
					R.anim.fragment_slide_right_exit);
		}

		// 判断是否已有Frag，如果有，则更新参数
		int isAdd = 0;
		if (mCurrentFragment != null) {
			Bundle oldArgs = mCurrentFragment.getArguments();
			if (oldArgs != null) {
				oldArgs.clear();
				oldArgs.putAll(args);
			}
			isAdd = 1;
		}

		// 如果之前没有Frag，则创建新的Frag
		if (mCurrentFragment == null) {
			mCurrentFragment = Fragment.instantiate(
					classz, args);
			mCurrentFragment.setRetainInstance(true);
			mCurrentFragment.setArguments(args);
		}

		// 再次判断层级冲突和其他
		if (isAdd == 0) { // 1, 添加新的Frag．
			trans.replace(tagetId, mCurrentFragment, tagFrame);
			// The entry is named by the tag, so popFragment can read its prefix.
			trans.addToBackStack(tagFrame);// 将当前的Fragment加入到回退栈
		} else { // 2, 再次选择现有的Frag．
			
			// A fragment that is still attached is only refreshed: the transaction is dropped
			// uncommitted, so no animation runs and the back stack is unchanged.
			if(mCurrentFragment.isAdded() ){
				mCurrentFragment.onResume();
				return true;
			}
			// A found fragment that only the back stack still holds is put back without a new tag,
			// as a back-stack entry of its own, so a later pop does not add it a second time.
			trans.replace(tagetId, mCurrentFragment);
			trans.addToBackStack(tagFrame);
		}
		
		trans.commitAllowingStateLoss();
		return true;
	}
	public void RemoveMainFrag() {
		// Only drops the reference; no fragment is removed from the manager.
		ClearFragments();
	} 

	/**
	 * 显示Fragment，实现横切换效果
	 * 
	 * @note:注意不要使用 static 静态对象定义Fragment变量
	 * @param classz
	 *            Frag 类名
	 */
	public <T extends HoloBaseFragment<?>> void showFragment(Class<T> classz) {
		showFragment(classz, null);
	}

	/**
	 * 显示Fragment，实现横切换效果
	 * 
	 * @note:注意不要使用 static 静态对象定义Fragment变量
	 * @param classz
	 *            Frag 类名
	 * @param args
	 *            参数
	 */
	public <T extends HoloBaseFragment<?>> void showFragment(Class<T> classz,
			Bundle args) {
		showFragment(classz, args,false);

	}

	/**
	 * 显示Fragment并且显示等待窗体，实现横切换效果
	 * 
	 * @note:注意不要使用 static 静态对象定义Fragment变量
	 * @param classz
	 *            Frag 类名
	 * @param args
	 *            参数
	 * @param is_FRAGMENT_OPEN
	 *            是否设置切换动作为淡入淡出
	 */
	public <T extends HoloBaseFragment<?>> void showWaitingFragment(
			Class<T> classz, Bundle args, boolean is_FRAGMENT_OPEN) {
		// The waiting dialog is shown before the transaction; it is closed only by
		// dismissWaitingDialog.
		showWaitingDialog();
		showFragment(classz, args, is_FRAGMENT_OPEN);
	}

	/**
	 * 清空Fragment状态，例：退出登录后，需要调用重新登录时调用此方法。初始化状态。
	 */
	public void ClearFragments() {
		// The fragments stay in the FragmentManager; only the reference goes, so the next back
		// press goes to popFragment.
		mCurrentFragment = null;
	}

	public void onBackPressed() {
		if (mCurrentFragment != null) {
			mCurrentFragment.onBackPressed();
		} else {
			popFragment();
		}
	}

	// 退出提问
	public interface IPopBackAsk {
		boolean onPopBack();
	}
	
	/**
	 * A null callback pops at once; a callback that returns false blocks the pop.
	 */
	public void popFragment(IPopBackAsk popBack) {
		AppUtil.hideSoftInput(mContext);
		if (popBack == null || popBack.onPopBack()) {
			popFragment();
		}
	}

	/**
	 * Static, so the double-back state is shared by every instance; volatile, so the timer
	 * thread's reset is seen by the UI thread.
	 */
	private static volatile int mBackClickCount = 0;
	
	public void popFragment() {
		AppUtil.hideSoftInput(mContext);
		// 回退栈不为空且栈顶不是Tab页时，弹出栈顶的Fragment
		int size = mFragmentManager.getBackStackEntryCount();
		// A tab entry on top is treated like an empty stack, so the tab stays and the press counts
		// toward exit.
		if (  size >0 && !mFragmentManager.getBackStackEntryAt(size - 1).getName().startsWith(TABTAG) ) {
			mFragmentManager.popBackStackImmediate();
		} else {
			// 双击退出
			switch (mBackClickCount++) {
			case 0:
				showMessage(R.string.press_again_exit);
				// The timer resets the counter on its own thread, separate from the UI thread that
				// reads it, and then ends that thread.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						mBackClickCount = 0;
						timer.cancel();
					}
				}, 2500);
				break;
			case 1:
				AppUtil.AppExit();
				break;
			}

		}
	}

	/**
	 * The number is passed with the resource id to StringUtil.getString and the result shown like
	 * any other message.
	 */
	public static void showMessage(int resId, int numToFormat) {
		CharSequence msg = StringUtil.getString(resId, numToFormat);
		showMessage(msg);
	}

	/**
	 * 显示信息
	 * 
	 * @param resId
	 *            strings.xml中的内容值
	 */
	public static void showMessage(int resId) {
		CharSequence msg = StringUtil.getString(resId);
		showMessage(msg);
	}

	/**
	 * 显示信息
	 * 
	 * @param text
	 */
	public static void showMessage(CharSequence text) {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
		// The application context lets this run without an activity; the default toast view is
		// then given the app's background and padding.
		mToast = Toast.makeText(AppUtil.getAppContext() , text, Toast.LENGTH_SHORT);
		mToast.getView().setBackgroundResource(R.drawable.base_tip_bg);
		mToast.getView().setPadding(50, 20, 50, 20);
		mToast.show();
	}
	

	public static abstract class OnDailogClickListener implements DialogInterface.OnClickListener{};
	/**
	 * 弹出对话框
	 * @param msg
	 */
	public void Alert(CharSequence msg) {
		// Built once with a single OK button that only closes it; later calls just change the
		// message.
		if (mAlertDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setNegativeButton(android.R.string.ok, null);
			mAlertDialog = builder.create();
		}
		mAlertDialog.setMessage(msg);
		mAlertDialog.show();
	}
	
	/**
	 * 显示提示的Dialog
	 * @param dialogCloseListener
	 */
	public void Prompt(PromptDialog.DialogCloseListener dialogCloseListener){
		if(mPromptDialog==null)
			mPromptDialog = new PromptDialog();
		// The listener is replaced on every call, so only the latest caller is told when it
		// closes.
		mPromptDialog.setDialogCloseListener(dialogCloseListener);
		mPromptDialog.show(mFragmentManager);
	}

	/**
	 * 弹出对话框，有“确定、取消”二按键，空函数为取消
	 * @param msg  内容
	 * @param okListener 监听事件
	 */
	public void Confirm(String msg, OnDailogClickListener okListener) {
		if (mConfirmDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			// OK sits in the negative slot and Cancel in the positive one.
			builder.setNegativeButton(android.R.string.ok, okListener);
			builder.setPositiveButton(android.R.string.cancel, null);
			mConfirmDialog = builder.create();
		}
		// The builder runs only once, so the OK listener is bound again here on each call to the
		// current okListener.
		mConfirmDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mContext.getString(android.R.string.ok), okListener);
		mConfirmDialog.setMessage(msg);
		mConfirmDialog.show();
	}
	
	public void Confirm(int resid, OnDailogClickListener okListener) {
		Confirm(mContext.getString(resid), okListener);
	}
	
	class PhotoClick implements View.OnClickListener{
		int fromType = 0;
		public int getRequestCode() {
			return requestCode;
		}
		public void setRequestCode(int requestCode) {
			this.requestCode = requestCode;
		}
		int requestCode = 0;
		public int getFormType() {
			return fromType;
		}
		public void setFormType(int type) {
			this.fromType = type;
		}
		@Override
		public void onClick(View btn) {
			// The camera button id gives type 2, and any other view, such as the gallery button,
			// gives 1.
			int btnType = 1;  //相册
			if (btn.getId() == R.id.btn_camera) btnType=2; //相机
			Bundle bundle = new Bundle();
			bundle.putInt("formType", fromType);
			bundle.putInt("btnType", btnType);
			bundle.putInt("requestCode", requestCode);
			startActivity(mContext,PhotoSelectAct.class,bundle);
			
			// The popup is closed right after the photo activity is started.
			mPhotoDialog.dismiss();
		}
	}
	public void showPhotoDialog(int fromType,int requestCode) {
		// The view is inflated once; its own OK button is hidden, so the camera and gallery
		// buttons are the only choices.
		if(mPhotoDialog==null){
			View v = LayoutInflater.from(mContext).inflate(R.layout.takephoto_dialog);
			v.findViewById(R.id.btn_camera).setOnClickListener(photoClick);
			v.findViewById(R.id.btn_gallery).setOnClickListener(photoClick);
			mPhotoDialog = new MyPopupWindow(mContext, v);
			mPhotoDialog.getBtn_ok().setVisibility(View.GONE);
		}
		
		photoClick.setFormType(fromType);
		photoClick.setRequestCode(requestCode);
		mPhotoDialog.show();
	}

	public void showPostDialog() {
		showWaitingDialog(R.string.action_post_waiting);
	}
	
	public void showWaitingDialog() {
		// Passes -1 in place of a string resource.
		showWaitingDialog(-1);
	}
	
	public void showWaitingDialog(int resid) {
		if (mWaitingDialog == null) {
			mWaitingDialog = new ProgressWaitDialog(mContext);
		}
		mWaitingDialog.show(resid);
	}

	public void dismissWaitingDialog() {
		if (mWaitingDialog != null) {
			mWaitingDialog.dismiss();
		}
	}

	/**
	 * 启动指定的Activity
	 * @param act
	 * @param classz
	 */
	public static void startActivity(Context act, Class<?> classz) {
		if (classz != null)
			startActivity(act, classz, null);
	}
	
	public static void showLogin(Context act) {
		Bundle bundle = new Bundle();
		// The same bundle is used on both paths: handed to the fragment in place, or put into the
		// intent extras.
		bundle.putString("IsFromLeftMenu", "IsFromLeftMenu");
		bundle.putInt("openAnimation", 2);
		// Compares exact classes, so a subclass of LeftMenuAct takes the else branch.
		if (act.getClass().equals(LeftMenuAct.class)) {
			HoloBaseActivity baseAct = (HoloBaseActivity) act;
			baseAct.getToastUtil().showFragment(loginFrag.class, bundle);
		} else {
			bundle.putString("ClassName", loginFrag.class.getName());
			startActivity(act, LeftMenuAct.class, bundle);
		}
	}

	public static void startActivity(Context act, Intent it) {
		if (it != null) {
			// NEW_TASK is always added, which lets callers pass a non-activity context such as the
			// application context.
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			act.startActivity(it);
		}
	}

	public static void startActivity(Context act, Class<?> classz, Bundle bundle) {
		if (classz != null) {
			Intent it = new Intent(act, classz);
			if(bundle!=null)it.putExtras(bundle);

			startActivity(act, it);

		}
	}


	/**
	 * 执行界面跳转
	 * 
	 */
	public static void startActivityForResult(Activity act, Intent it,
			int requestCode) {
		// Unlike startActivity, no NEW_TASK flag is added here.
		act.startActivityForResult(it, requestCode);
	}
	
	
}
