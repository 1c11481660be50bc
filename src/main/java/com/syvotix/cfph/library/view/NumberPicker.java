/*
 * Bounded integer stepper inflated from number_picker, with plus and minus buttons and an edit
 * box. lastNum holds the accepted value: the buttons change it and write it to the box. The text
 * watcher on the box clamps typed values to minNum..maxNum, rewrites out-of-range text and tells
 * the OnNumChangeListener.
 */
package com.syvotix.cfph.library.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syvotix.cfph.library.R;
import com.syvotix.cfph.library.util.StringUtil;

public class NumberPicker extends LinearLayout {

	OnNumChangeListener onNumChangeListener;
	Context context;
	View mainView;
	Button addButton, subButton;
	EditText editText;
	/**
	 * Upper bound, 999 unless setMaxNum changes it; minNum is set once by the constructor and
	 * defaults to 1.
	 */
	int maxNum = 999;
	int minNum;
	/**
	 * Last accepted value, compared with the box text to tell values already accepted from new
	 * input.
	 */
	int lastNum;

	public NumberPicker(Context cxt){
		super(cxt);
		control(cxt, 1);
	}
	
	public NumberPicker(Context cxt, int minNum) {
		super(cxt);
		control(cxt, minNum);
	}

	public NumberPicker(Context cxt, AttributeSet attrs) {
		super(cxt, attrs);
		control(cxt, 1);
	}

	/**
	 * 初始化view
	 * 
	 * @param cxt
	 */
	private void control(Context cxt, int minNum) {
		this.minNum = minNum;
		context = cxt;
		lastNum = minNum;
		mainView = View.inflate(context, R.layout.number_picker, null);
		this.addView(mainView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addButton = (Button) mainView.findViewById(R.id.addButton);
		subButton = (Button) mainView.findViewById(R.id.subButton);
		editText = (EditText) mainView.findViewById(R.id.editText);
		editText.setText(String.valueOf(lastNum));
		setViewListener();// 初始化监听器
	}

	/**
	 * 设置当前值
	 * 
	 * @param num
	 */
	public void setNum(int num) {
		// Setting lastNum first makes the watcher see a match and only notify, so this value skips
		// the min and max clamp: setNum(0) with a minimum of 1 shows 0.
		lastNum = num;
		editText.setText(String.valueOf(num));
	}

	/**
	 * 得到当前值
	 * 
	 * @return
	 */
	public int getNum() {
		// Parses the box text; the watcher refills an emptied box at once, so the text normally
		// holds digits.
		return editText.getText().toString() != null ? Integer.parseInt(editText.getText().toString()) : 0;
	}

	/**
	 * 设置最大值，默认为999
	 * 
	 * @param num
	 */
	public void setMaxNum(int num) {
		// Does not touch the shown value; the new bound applies on the next click or typed change.
		maxNum = num;
	}

	/**
	 * 得到最大值
	 * 
	 * @return
	 */
	public int getMaxNum() {
		return maxNum;
	}

	/**
	 * 点击增加与减少按钮设置相应的背景
	 * 
	 * @param addBtnResource
	 *            +按钮
	 * @param subBtnResource
	 *            -按钮
	 */
	public void setButtonBgResource(int addBtnResource, int subBtnResource) {
		addButton.setBackgroundResource(addBtnResource);
		subButton.setBackgroundResource(subBtnResource);
		addButton.setText("");// 文字清空
		subButton.setText("");
	}

	/**
	 * 设置两个按钮的颜色
	 * 
	 * @param addBtnColor
	 *            +按钮
	 * @param subBtnColor
	 *            -按钮
	 */
	public void setButtonBgColor(int addBtnColor, int subBtnColor) {
		addButton.setBackgroundColor(addBtnColor);
		subButton.setBackgroundColor(subBtnColor);
	}

	/**
	 * 设置监听器
	 */
	public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
		this.onNumChangeListener = onNumChangeListener;
	}

	/**
	 * 设置监听器
	 */
	private void setViewListener() {
		addButton.setOnClickListener(new OnButtonClickListener());
		subButton.setOnClickListener(new OnButtonClickListener());
		editText.addTextChangedListener(new OnTextChangeListener());
	}

	/**
	 * 按钮监听事件
	 */
	class OnButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String numString = editText.getText().toString();
			// An emptied box is refilled with the last accepted value instead of being stepped.
			if (numString == null || numString.equals("")) {
				editText.setText(String.valueOf(lastNum));
				return;
			}

			// Buttons are told apart by the tag "+", and any other tag steps down. A step is
			// undone if it lands below minNum, so with a minimum of 1 the minus button keeps 1.
			if (v.getTag().equals("+")) {
				lastNum++;
				if (lastNum < minNum){
					lastNum--;
				}
			} else {
				lastNum--;
				if (lastNum < minNum){
					lastNum++;
				}
			}
			// Clamps both directions to maxNum, e.g. 999 plus one becomes 999 again.
			if (lastNum > maxNum)
				lastNum = maxNum;
			// The text watcher, which setText runs, tells the listener once.
			editText.setText(String.valueOf(lastNum));
		}
	}

	/**
	 * 文字改变监听事件
	 */
	class OnTextChangeListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			String numString = s.toString();
			// Text equal to lastNum, whether written by this class or typed, only notifies the
			// listener.
			if (String.valueOf(lastNum).equals(numString)) {
				if (onNumChangeListener != null) {
					onNumChangeListener.onNumChange(NumberPicker.this, lastNum);
				}
			} else {
				if (StringUtil.isEmpty(numString))
					editText.setText(String.valueOf(lastNum));
				else {
					// Out-of-range input is clamped and written back, re-entering this watcher
					// through the matching branch: typing 1500 with max 999 leaves 999 and
					// notifies with 999.
					lastNum = Integer.parseInt(numString);
					if (lastNum < minNum) {
						lastNum = minNum; // 如果小于minNum 就定为minNum
						editText.setText(String.valueOf(lastNum));
					} else if (lastNum > maxNum) {
						lastNum = maxNum; // 如果大于maxNum 就定为maxNum
						editText.setText(String.valueOf(lastNum));
					} else {
						if (onNumChangeListener != null) {
							onNumChangeListener.onNumChange(NumberPicker.this, lastNum);
						}
						// Keeps the cursor at the end after an accepted typed value.
						editText.setSelection(editText.getText().toString().length());
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

	}

	public interface OnNumChangeListener {
		public void onNumChange(View view, int num);
	}
}
