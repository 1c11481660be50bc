package com.syvotix.cfph.library.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvotix.cfph.library.R;
import com.syvotix.cfph.library.util.AppUtil;
import com.syvotix.cfph.library.util.StringUtil;

/**
 * @ClassName: AppTitleBar
 * @Description: 应用TitleBar通用组件
 * 
 */
public class AppTitleBar extends LinearLayout {
	private ImageView mTitleLeftBtn;
	private ImageView mTitleRightBtn;

	private View mTitleRightPanl;
	private TextView mTitleRightTxt;
	private TextView mTitleName;
	private Button mBtn_Cancel;
	private Button mBtn_Ok;
	private ImageView mMsgIco;

	/**
	 * @return the mTitleLeftBtn
	 */
	public ImageView getLeftBtn() {
		return mTitleLeftBtn;
	}

	/**
	 * @return the mTitleRightBtn
	 */
	public ImageView getRightBtn() {
		return mTitleRightBtn;
	}

	/**
	 * @return the mBtn_Cancel
	 */
	public Button getBtn_Cancel() {
		return mBtn_Cancel;
	}

	/**
	 * @return the mBtn_Ok
	 */
	public Button getBtn_Ok() {
		return mBtn_Ok;
	}

	/**
	 * @Description: 设置左侧按钮显示
	 * @param isShow
	 * @return void
	 */

	public void setLeftBtnShow(boolean isShow) {
		if (mTitleLeftBtn != null) {
			// Recycles the view's drawing-cache bitmap before the drawable is cleared, so an old
			// cached frame is not kept in memory.
			Bitmap previousbitmap = mTitleLeftBtn.getDrawingCache();
			if (previousbitmap != null && !previousbitmap.isRecycled()) {
				previousbitmap.recycle();
			}
			// The icon is always cleared here; setLeftButton puts it back itself when given -1.
			mTitleLeftBtn.setImageDrawable(null);
			if (isShow) {
				// Showing the icon button hides the Cancel text button; the two are never shown
				// together by this method.
				mBtn_Cancel.setVisibility(View.GONE);
				mTitleLeftBtn.setVisibility(View.VISIBLE);
			} else {
				mTitleLeftBtn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * @Description: 设置左侧按钮是否可用
	 * @param enable
	 * @return void
	 */

	public void setLeftBtnEnabled(boolean enable) {
		if (mTitleLeftBtn != null) {
			mTitleLeftBtn.setEnabled(enable);
		}
	}

	/**
	 * @Description: 设置右侧按钮显示
	 * @param isShow
	 * @return void
	 */

	public void setRightBtnShow(boolean isShow) {
		if (mTitleRightBtn != null) {
			// Ok is hidden whether the icon is shown or not; setOKBtnClickListener makes it
			// visible again after this call.
			mBtn_Ok.setVisibility(View.GONE);
			Bitmap previousbitmap = mTitleRightBtn.getDrawingCache();
			if (previousbitmap != null && !previousbitmap.isRecycled()) {
				previousbitmap.recycle();
			}
			mTitleRightBtn.setImageDrawable(null);
			if (isShow) {
				mTitleRightPanl.setVisibility(View.VISIBLE);
				mTitleRightBtn.setVisibility(View.VISIBLE);
			} else {
				// The panel uses INVISIBLE rather than GONE, so it still takes layout space and
				// the title does not shift when the right side is hidden.
				mTitleRightPanl.setVisibility(View.INVISIBLE);
				mTitleRightBtn.setVisibility(View.GONE);
				mTitleRightTxt.setVisibility(View.GONE);
			}
		}
	}

	public AppTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViewLayout(context);
	}

	public AppTitleBar(Context context) {
		super(context);
		initViewLayout(context);
	}

	/**
	 * @Description: 初始化ViewLayout布局
	 * @return void
	 */
	private void initViewLayout(Context context) {
		LayoutInflater.from(context).inflate(R.layout.apptitle_bar, this, true);
		mTitleLeftBtn = (ImageView) findViewById(R.id.id_navigation_icon);

		mTitleRightPanl = findViewById(R.id.panl_more);
		mTitleRightBtn = (ImageView) findViewById(R.id.id_navigation_more);
		mTitleRightTxt = (TextView) findViewById(R.id.txtMore_text);

		mTitleName = (TextView) findViewById(R.id.id_navigation_title);
		mBtn_Cancel = (Button) findViewById(R.id.btn_apptitle_cancel);
		mBtn_Ok = (Button) findViewById(R.id.btn_apptitle_ok);
		mMsgIco = (ImageView) findViewById(R.id.tb_msg_ico);
		mMsgIco.setVisibility(View.GONE);
		// The title starts as the application name until setTitle replaces it.
		mTitleName.setText(AppUtil.getApplicationName());
	}

	/**
	 * 设置消息图标可见性
	 * 
	 * @param IsShow
	 */
	public void setNewMsgShow(boolean IsShow) {
		if (mMsgIco != null) {
			mMsgIco.setVisibility(IsShow ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 设在Cancel按钮事件
	 * 
	 * @param l View.OnClickListener
	 */
	public void setCancelBtnClickListener(View.OnClickListener l) {
		// Order matters: setLeftBtnShow(false) hides the icon first, then Cancel is shown in its
		// place.
		setLeftBtnShow(false);
		mBtn_Cancel.setVisibility(View.VISIBLE);
		mBtn_Cancel.setOnClickListener(l);
	}

	/**
	 * 设在Cancel按钮事件
	 * 
	 * @param btnTxt 按钮文本
	 * @param l
	 */
	public void setCancelBtnClickListener(String btnTxt, View.OnClickListener l) {
		mBtn_Cancel.setText(btnTxt);
		setCancelBtnClickListener(l);
	}

	/**
	 * 设在Ok按钮事件
	 * 
	 * @param btnTxt ：按钮文本
	 * @param l
	 */
	public void setOKBtnClickListener(String btnTxt, View.OnClickListener l) {
		mBtn_Ok.setText(btnTxt);
		setOKBtnClickListener(l);
	}


	/**
	 * 设在Ok按钮事件
	 * 
	 * @param l
	 */
	public void setOKBtnClickListener(View.OnClickListener l) {
		// setRightBtnShow(false) hides Ok, so Ok must be made visible after this call, not before.
		setRightBtnShow(false);
		mBtn_Ok.setVisibility(View.VISIBLE);
		mBtn_Ok.setOnClickListener(l);
	}

	/**
	 * @Description: 设置标题栏左侧按钮图标
	 * @param resid : 图标ID，为-1时不更改图标
	 * @return void
	 */
	public void setLeftButton(int resid) {
		setLeftButton(resid, null);
	}

	/**
	 * @Description: 设置标题栏左侧按钮事件
	 * @param click ：按钮事件，为null时不设置事件
	 * @return void
	 */

	public void setLeftButton(OnClickListener click) {
		setLeftButton(-1, click);
	}

	/**
	 * @param resid ：按钮图标资源ID
	 * @param click ：点击事件
	 */
	public void setLeftButton(int resid, OnClickListener click) {
		if (mTitleLeftBtn != null) {
			// -1 means "keep the current icon": it is taken before setLeftBtnShow clears it.
			Drawable icon = mTitleLeftBtn.getDrawable();
			this.setLeftBtnShow(true);
			if (resid != -1) {
				this.mTitleLeftBtn.setImageResource(resid);
			} else {
				this.mTitleLeftBtn.setImageDrawable(icon);
			}
			if (click != null) {
				this.mTitleLeftBtn.setOnClickListener(click);
			}
		}
	}

	/**
	 * @Description: 设置标题栏标题文字
	 * @param strId ：标题文字资源id
	 * @return void
	 */

	public void setTitle(int strId) {
		String title = getContext().getString(strId);
		setTitle(title);
	}

	/**
	 * @Description: 设置标题栏标题文字
	 * @param title ：标题文字
	 * @return void
	 */

	public void setTitle(CharSequence title) {
		if (mTitleName != null) {
			this.mTitleName.setText(title);
		}
	}

	/**
	 * @Description: 获取标题栏标题文字
	 * @return CharSequence
	 */

	public CharSequence getTitle() {
		// Returns an empty string, never null, when the title view is absent.
		return mTitleName != null ? this.mTitleName.getText() : "";
	}

	/**
	 * @Description: 设置标题栏右侧按钮图标
	 * @param resid : 图标ID，为-1时不更改图标
	 * @return void
	 */
	public void setRightButton(int resid) {
		setRightButton(resid, "", null);
	}

	/**
	 * @Description: 设置标题栏右侧按钮事件
	 * @param click ：按钮事件
	 * @return void
	 */

	public void setRightButton(OnClickListener click) {
		setRightButton(-1, "", click);
	}

	/**
	 * @param resid ：按钮图标资源ID
	 * @param click ：点击事件
	 */
	public void setRightButton(int resid, OnClickListener click) {
		setRightButton(resid, "", click);
	}

	public void setRightButton(int resid, String txt, OnClickListener click) {
		if (mTitleRightBtn != null) {
			// -1 means "keep the current icon": it is taken before setRightBtnShow clears it.
			Drawable icon = mTitleRightBtn.getDrawable();
			this.setRightBtnShow(true);
			if (resid != -1) {
				this.mTitleRightBtn.setImageResource(resid);
			} else {
				this.mTitleRightBtn.setImageDrawable(icon);
			}
			// Empty text leaves the label as it was; it does not hide a label shown by an earlier
			// call.
			if (!StringUtil.isEmpty(txt)) {
				mTitleRightTxt.setVisibility(View.VISIBLE);
				mTitleRightTxt.setText(txt);
			}
			// The listener is set on the whole panel, not on the icon, so the icon and text share
			// one target; a null listener removes the click handler.
			this.mTitleRightPanl.setOnClickListener(click);
		}
	}
}
