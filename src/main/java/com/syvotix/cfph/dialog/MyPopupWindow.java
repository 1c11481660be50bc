/*
 * Shows a full-width pop-up at the bottom of the screen, built from the pop_win layout, with an
 * optional caller view in its pop_main area. Callers set the OK and cancel listeners and then call
 * show, which anchors the window to the activity's main_content view. Each button first runs its
 * listener, if one is set, and then dismisses the window.
 */
package com.syvotix.cfph.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvotix.cfph.R;

import org.holoeverywhere.app.Activity;

public class MyPopupWindow extends PopupWindow {
	private View.OnClickListener mPopupOkListener;
	private View.OnClickListener mPopupCancelListener;
	private TextView btn_ok;
	private TextView btn_cancel;
	Activity mContext;
	private View contentView;
	private LinearLayout pop_main_lay;
	/**
	 * @return the btn_ok
	 */
	public TextView getBtn_ok() {
		return btn_ok;
	}

	/**
	 * @return the btn_cancel
	 */
	public TextView getBtn_cancel() {
		return btn_cancel;
	}
	/**
	 * @param mPopupCancelListener the mPopupCancelListener to set
	 */
	public void setmPopupCancelListener(
			View.OnClickListener mPopupCancelListener) {
		this.mPopupCancelListener = mPopupCancelListener;
	}

	/**
	 * @param mPopupOkListener the mPopupOkListener to set
	 */
	public void setmPopupOkListener(View.OnClickListener mPopupOkListener) {
		this.mPopupOkListener = mPopupOkListener;
	}
	
	public void show(){
		// The activity's layout must contain R.id.main_content. It serves only as the parent view
		// for showAtLocation, with zero offsets at the bottom.
		View v = mContext.findViewById(R.id.main_content);
		this.showAtLocation(v, Gravity.BOTTOM|Gravity.BOTTOM , 0, 0);// 需要指定Gravity,默认情况是center.
	}

	/**
	 * 如果subView不为空，pop_main_lay可见
	 * 
	 * @param context
	 * @param subView
	 */
	public MyPopupWindow(Activity context, View subView) {
		super(context);
		mContext = context;
		contentView = context.getLayoutInflater().inflate(R.layout.pop_win, null);
		pop_main_lay = (LinearLayout) contentView.findViewById(R.id.pop_main);
		// Hidden by default, so with a null subView only the buttons show. Index 0 puts a given
		// view ahead of pop_main's existing children.
		pop_main_lay.setVisibility(View.GONE);
		if (subView != null) {
			pop_main_lay.addView(subView, 0);
			pop_main_lay.setVisibility(View.VISIBLE);
		}

		btn_ok = (TextView) contentView.findViewById(R.id.pop_okbtn);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener field is read at click time, so it may be set after construction.
				if (null != mPopupOkListener)
					mPopupOkListener.onClick(view);
				dismiss();
			}
		});
		btn_cancel = (TextView) contentView.findViewById(R.id.pop_cancelbtn);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (null != mPopupCancelListener)
					mPopupCancelListener.onClick(view);
				dismiss();
			}
		});
		// 设置PopupWindow的View
		setContentView(contentView);
		// 设置PopupWindow弹出窗体的宽度
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置PopupWindow弹出窗体的高度
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 如果不设置PopupWindow的背景，无论是点击外部区域还是BACK键都无法dismiss弹框
		ColorDrawable dw = new ColorDrawable(0x70000000);
		// 设置PopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置PopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.pop_style);
		// Together with the translucent background (alpha 0x70 of 0xFF on black), touches outside
		// the content close the window.
		this.setOutsideTouchable(true);
	    this.setFocusable(true);
		// Applies the size, focus and touch settings to the window.
		update();
	}
	
	/**
	 * Inflates subLayout with the activity's inflater and passes the result as subView.
	 */
	public MyPopupWindow(Activity context, int subLayout) {
		this(context, context.getLayoutInflater().inflate(subLayout));
	}
}
