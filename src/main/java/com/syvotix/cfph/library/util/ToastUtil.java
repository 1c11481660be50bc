/*
 * Wraps one Activity and its FragmentManager to switch fragments into a main or a tab container,
 * tracking the shown fragment so back presses can go to it. Fragments are tagged by container
 * prefix plus class name, so each class is reused once per container, and its arguments are
 * replaced in place. At an empty back stack, the back handling needs two presses to exit. It also
 * shows toasts through one static Toast, reuses lazily built alert, confirm and waiting dialogs,
 * and opens a camera or gallery popup that starts PhotoSelectAct. The static helpers start
 * activities with FLAG_ACTIVITY_NEW_TASK.
 */
package com.syvotix.cfph.library.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.syvotix.cfph.library.HoloBaseFragment;
import com.syvotix.cfph.library.R;
import com.syvotix.cfph.library.act.PhotoSelectAct;
import com.syvotix.cfph.library.dialog.MyPopupWindow;
import com.syvotix.cfph.library.dialog.ProgressWaitDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;

/**
 * 提示类
 **/
public class ToastUtil {

	/**
	 * Callback asked before popping; a null callback is treated as consent.
	 */
	public interface IPopBackAsk {
		/**
		 * 返回true 继续删除，false 取消
		 */
		public boolean onPopBack();
	}

	/**
	 * Static, so the double-press exit counter is shared by every instance; volatile, so the
	 * timer thread's reset is seen by the UI thread.
	 */
	private static volatile int mBackClickCount = 0;
	/**
	 * Only one toast is kept, so a new message cancels the one before it instead of queueing.
	 */
	private static Toast mToast = null;
	private Activity mContext;

	private FragmentManager mFragmentManager;

	private HoloBaseFragment<?> mCurrentFragment;

	/**
	 * These dialogs are built on first use and then reused, with only their message or listener
	 * changed.
	 */
	private ProgressWaitDialog mWaitingDialog;
	private AlertDialog mAlertDialog;
	private AlertDialog mConfirmDialog;
	/**
	 * -1 marks a container id that was not set; the show methods throw on it.
	 */
	private int mainID = -1;
	private int tabID = -1;

	/**
	 * Moves an existing waiting dialog to the new Activity; the other dialogs keep the context
	 * they were built with.
	 */
	public void setContext(Activity context) {
		mContext = context;
		if (mWaitingDialog != null)
			mWaitingDialog.setOwnerActivity(mContext);
	}

	public void setCurrentFragment(HoloBaseFragment<?> fragment) {
		mCurrentFragment = fragment;
	}

	public ToastUtil(Activity context, FragmentManager fm, int mID, int tID) {
		mContext = context;
		mainID = mID;
		tabID = tID;
		mFragmentManager = fm;
		mWaitingDialog = null;
		mAlertDialog = null;
		mConfirmDialog = null;
	}

	public ToastUtil(Activity context) {
		// Uses the Activity's support FragmentManager and no container ids, so the
		// fragment-showing methods throw until ids are given.
		this(context, context.getSupportFragmentManager(), -1, -1);
	}

	public ToastUtil(Activity context, int mID, int tID) {
		this(context, context.getSupportFragmentManager(), mID, tID);
	}

	public HoloBaseFragment<?> findFragmentByTag(String tagFrag) {
		if (mFragmentManager != null) {
			Fragment frm = mFragmentManager.findFragmentByTag(tagFrag);
			if (frm != null)
				return (HoloBaseFragment<?>) frm;
		}

		return null;
	}

	public <T extends HoloBaseFragment<?>> boolean showFirstFrag(
			Class<T> classz, Bundle args) {
		// Needs the main container id, and throws IllegalArgumentException if it is unset.
		if (mainID == -1) {
			throw new IllegalArgumentException("mainID 没有初始化");
		}

		AppUtil.hideSoftInput(mContext);
		if (args == null) {
			args = new Bundle();
		}

		// An existing "FirstFrag" is removed and mCurrentFragment is cleared, so a new instance is
		// always made below.
		mCurrentFragment = findFragmentByTag("FirstFrag");
		FragmentTransaction trans = mFragmentManager.beginTransaction();
		if (mCurrentFragment != null) {
			trans.remove(mCurrentFragment);
			mCurrentFragment = null;

		}

		if (mCurrentFragment == null) {
			mCurrentFragment = org.holoeverywhere.app.Fragment.instantiate(classz, args);

			mCurrentFragment.setRetainInstance(true);
			mCurrentFragment.setArguments(args);

		}

		// Added under the fixed tag "FirstFrag" and not put on the back stack, so Back cannot
		// return to an earlier first fragment.
		trans.add(mainID, mCurrentFragment, "FirstFrag");

		// commitAllowingStateLoss lets this run after the Activity saved its state, but the change
		// may be lost when the Activity is restored.
		trans.commitAllowingStateLoss();

		return true;
	}

	public <T extends HoloBaseFragment<?>> boolean showTabFrag(Class<T> classz,
			Bundle args) {
		return showFrag(classz, args, tabID, "tab_", true);
	}

	public <T extends HoloBaseFragment<?>> boolean showFragment(
			Class<T> classz, Bundle args, boolean is_FRAGMENT_OPEN) {
		return showFrag(classz, args, mainID, "main_", is_FRAGMENT_OPEN);
	}

	private <T extends HoloBaseFragment<?>> boolean showFrag(Class<T> classz,
			Bundle args, int tagetId, String tagHead, boolean is_FRAGMENT_OPEN) {

		AppUtil.hideSoftInput(mContext);
		if (tagetId == -1) {
			throw new IllegalArgumentException("tagetId 没有初始化");
		}

		// Having the key at all, whatever its value, forces the standard open transition.
		if (args != null && args.containsKey("is_FRAGMENT_OPEN")) {
			
			is_FRAGMENT_OPEN=true;
			
		}

		if (args == null) {
			args = new Bundle();
		}

		boolean isAdd = false;

		// Tag is prefix plus class name, for example "main_" plus the class name, so the same
		// class in the tab container has a different tag.
		String tagFrame = tagHead + classz.getName();

		mCurrentFragment = findFragmentByTag(tagFrame);
		FragmentTransaction trans = mFragmentManager.beginTransaction();

		if (is_FRAGMENT_OPEN) {

			trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		} else {
			trans.setCustomAnimations(
					R.anim.fragment_slide_right_enter,
					R.anim.fragment_slide_left_exit,
					R.anim.fragment_slide_left_enter,
					R.anim.fragment_slide_right_exit);
		}

		if (mCurrentFragment != null) {
			isAdd = true;

			// On reuse, the old arguments Bundle is emptied and refilled with the new ones; if the
			// fragment had none, the new args are not applied.
			Bundle oldargs = mCurrentFragment.getArguments();
			if (oldargs != null) {
				oldargs.clear();
				oldargs.putAll(args);
			}
		} else {

			mCurrentFragment = org.holoeverywhere.app.Fragment.instantiate(classz, args);
			mCurrentFragment.setRetainInstance(true);
			mCurrentFragment.setArguments(args);

		}

		if (isAdd == false) {

			// A new fragment is put on the back stack; a reused one that is still added is
			// reshown without a new entry.
			trans.replace(tagetId, mCurrentFragment, tagFrame);

			trans.addToBackStack(tagFrame);

		} else {

			if(mCurrentFragment.isAdded())
			{
				trans.remove(mCurrentFragment);
				
				trans.replace(tagetId, mCurrentFragment, tagFrame);
			}
			else
			{
				// Only the back stack still holds it: it goes back as a back-stack entry of its
				// own, so a later pop does not add it a second time.
				trans.replace(tagetId, mCurrentFragment);
				trans.addToBackStack(tagFrame);
			}
		}

		trans.commitAllowingStateLoss();

		return true;
	}

	public <T extends HoloBaseFragment<?>> void showFragment(Class<T> classz) {

		showFragment(classz, null);
	}

	public <T extends HoloBaseFragment<?>> void showFragment(Class<T> classz,
			Bundle args) {
		showFragment(classz, args, false);
	}

	/**
	 * 显示等待对话框，并打开视图
	 * 
	 * @param classz
	 * @param args
	 */
	public <T extends HoloBaseFragment<?>> void showWaitingFragment(
			Class<T> classz, Bundle args, boolean is_FRAGMENT_OPEN) {
		showWaitingDialog();

		showFragment(classz, args, is_FRAGMENT_OPEN);

	}

	public void ClearFragments() {

		if (mFragmentManager != null) {
			// Pops synchronously one entry at a time until the back stack is empty.
			while (mFragmentManager.getBackStackEntryCount() > 0) {
				mFragmentManager.popBackStackImmediate();
			}
		}
		mCurrentFragment = null;
	}

	public void onBackPressed() {
		// A shown fragment handles Back itself; popping happens only when none is tracked.
		if (mCurrentFragment != null) {
			mCurrentFragment.onBackPressed();
		} else {
			popFragment();
		}
	}

	/**
	 * 删除一个视图堆栈
	 */
	public void popFragment(IPopBackAsk popBack) {
		// Hides the keyboard even when the callback then refuses the pop.
		AppUtil.hideSoftInput(mContext);
		// 询问
		if (popBack == null || popBack.onPopBack())
			popFragment();
	}

	public void popFragment() {
		AppUtil.hideSoftInput(mContext);
		int size = mFragmentManager.getBackStackEntryCount();
		if (size > 0) {
			mFragmentManager.popBackStackImmediate();
		} else {
			// At an empty back stack the first press shows a hint, and a second press within 2.5
			// seconds exits the app. The timer resets the counter on a background thread, and
			// then ends that thread.
			switch (mBackClickCount++) {
			case 0:
				showMessage(R.string.press_again_exit);
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						mBackClickCount = 0;
						timer.cancel();
					}
				}, 2500);
				break;
			// A count of 2 or more matches no case, so extra presses before the reset do nothing.
			case 1:
				AppUtil.AppExit();
				break;

			}
		}
	}

	public static void showMessage(int resId, int numToFormat) {
		CharSequence msg = StringUtil.getString(resId, numToFormat);
		showMessage(msg);
	}

	public static void showMessage(int resId) {
		CharSequence msg = StringUtil.getString(resId);
		showMessage(msg);
	}

	public static void showMessage(CharSequence text) {
		// Cancels the current toast so the new text appears at once.
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}

		mToast = Toast.makeText(AppUtil.getAppContext(), text, Toast.LENGTH_SHORT);
		// Replaces the toast view background and padding in pixels with the library's own style.
		// Apps that target Android 11 or later get no view here: the system draws the text.
		if (mToast.getView() != null) {
			mToast.getView().setBackgroundResource(R.drawable.base_tip_bg);
			mToast.getView().setPadding(50, 20, 50, 20);
		}

		mToast.show();
	}

	/**
	 * Empty marker type; Confirm accepts only listeners of this type.
	 */
	public abstract static class OnDailogClickListener implements
			DialogInterface.OnClickListener {

	}

	public void Alert(CharSequence msg) {
		// Built once with a single OK button, which is placed in the negative slot.
		if (mAlertDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setNegativeButton(android.R.string.ok, null);
			mAlertDialog = builder.create();
		}
		mAlertDialog.setMessage(msg);
		mAlertDialog.show();
	}

	public void Confirm(String msg,

	final OnDailogClickListener okListener) {

		// OK is in the negative slot and Cancel in the positive slot, and Cancel only dismisses.
		if (mConfirmDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

			builder.setNegativeButton(android.R.string.ok, okListener);
			builder.setPositiveButton(android.R.string.cancel, null);
			mConfirmDialog = builder.create();
		}

		// The builder bound only the first listener, so this rebinds OK to the current okListener
		// on every call.
		mConfirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				mContext.getString(android.R.string.ok),
				okListener);

		mConfirmDialog.setMessage(msg);
		mConfirmDialog.show();

	}

	public void Confirm(int resid,
			final OnDailogClickListener okListener) {

		Confirm(mContext.getString(resid), okListener);

	}

	/**
	 * The popup is built once, and its buttons share the single photoClick listener.
	 */
	MyPopupWindow mPhotoDialog;

	PhotoClick photoClick = new PhotoClick();

	public void showPhotoDialog(View parent, int fromType, int requestCode) {

		if (mPhotoDialog == null) {

			View v = LayoutInflater.from(mContext).inflate(
					R.layout.takephoto_dialog);

			v.findViewById(R.id.btn_camera).setOnClickListener(photoClick);
			v.findViewById(R.id.btn_gallery).setOnClickListener(photoClick);

			mPhotoDialog = new MyPopupWindow(mContext, v);

			mPhotoDialog.getBtn_ok().setVisibility(View.GONE);
		}

		// Set before each show, so a click uses the values from the latest call.
		photoClick.setFormType(fromType);

		photoClick.setRequestCode(requestCode);

		mPhotoDialog.show(parent);

	}

	class PhotoClick implements View.OnClickListener {

		int fromType = 0;

		int requestCode = 0;

		public int getRequestCode() {
			return requestCode;
		}

		public void setRequestCode(int requestCode) {
			this.requestCode = requestCode;
		}

		public int getFormType() {
			return fromType;
		}

		public void setFormType(int type) {
			fromType = type;
		}

		@Override
		public void onClick(View btn) {

			// The camera button gives btnType 2, and any other view gives 1.
			int btnType = 1;
			if (btn.getId() == R.id.btn_camera)
				btnType = 2;

			Bundle bundle = new Bundle();
			bundle.putInt("formType", fromType);
			bundle.putInt("btnType", btnType);
			bundle.putInt("requestCode", requestCode);

			startActivity(mContext, PhotoSelectAct.class, bundle);

			mPhotoDialog.dismiss();

		}

	}

	public void showPostDialog() {
		showWaitingDialog(R.string.action_post_waiting);
	}

	public void showWaitingDialog() {
		showWaitingDialog(-1);
	}

	public void showWaitingDialog(int resid) {

		if (mWaitingDialog == null) {
			mWaitingDialog = new ProgressWaitDialog(mContext);

			mWaitingDialog.setOwnerActivity(mContext);
		}

		mWaitingDialog.show(resid);

	}

	public void dismissWaitingDialog() {
		if (mWaitingDialog != null)
			mWaitingDialog.dismiss();
	}

	public static void startActivity(Context act, Class<?> classz) {

		if (classz != null) {
			startActivity(act, classz, null);

		}

	}

	public static void startActivity(Context act, Intent it) {

		if (it != null) {
			// FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context, such as the application context,
			// start the activity.
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			act.startActivity(it);

		}
	}

	public static void startActivity(Context act, Class<?> classz, Bundle bundle) {

		if (classz != null) {
			Intent it = new Intent(act, classz);
			if (bundle != null)
				it.putExtras(bundle);
			startActivity(act, it);

		}

	}

	public static void startActivityForResult(Activity act, Intent it,
			int requestCode) {

		// Unlike startActivity, this adds no flags and does not check for a null Intent.
		act.startActivityForResult(it, requestCode);

	}

}
