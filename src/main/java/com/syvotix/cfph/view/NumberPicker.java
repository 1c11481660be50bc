/*
 * Counter control built from the number_picker layout, with plus and minus buttons around an
 * editable box; num is both the starting value and the lowest accepted value, and 99 is the
 * highest. The buttons only compute a step and write it into the box, while the text watcher
 * clamps any text, typed or written, into num..99 and alone reports accepted values to the
 * OnNumChangeListener. Clamping works by rewriting the box, which runs the watcher again, so one
 * change can pass through it twice.
 */
package com.syvotix.cfph.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syvotix.cfph.R;

public class NumberPicker extends LinearLayout {
    // 这个类里要初始化各个控件的值
    //这个类的控件
    Context context;
    Button addButton, subButton;
    EditText editText;
    int num;
    /**
     * lastNum is the value the buttons step from, starting at num. Each press takes it from the box
     * first, so a typed or set number counts.
     */
    int lastNum;
    
    public NumberPicker(Context context) {
        super(context);
        control(context, 1);
    }
    
    public NumberPicker(Context context, int num) {
        super(context);
        control(context, num);
    }
    
    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        control(context, 1);
    }
    
    
    /**
     * Shared by all constructors; the box gets its first value before setViewListener attaches the
     * watcher, so that value reaches no listener.
     */
    private void control(Context context, int num) {
        this.num = num;
        this.context = context;
        lastNum = this.num;
        LayoutInflater.from(this.context).inflate(R.layout.number_picker, this, true);
        addButton = (Button)findViewById(R.id.addButton);
        subButton = (Button)findViewById(R.id.subButton);
        editText = (EditText)findViewById(R.id.editText);
        editText.setText(String.valueOf(this.num));
        setViewListener();
    }
    
    // 初始化的设置
    public void setNum(int num) {
    	// Moves the floor as well as the shown value; for num up to 99 the new text passes the
    	// watcher and is reported.
    	this.num = num;
    	editText.setText(String.valueOf(this.num));
    }
    
    public int getNum(){
    	// Reads the box rather than num, so it returns the stepped or typed value after the
    	// watcher has clamped it.
    	return editText.getText().toString()!=null?Integer.parseInt(editText.getText().toString()):0;
    }
    
    public void setButtonBgResource(int addBtnResource, int subBtnResource) {
        addButton.setBackgroundResource(addBtnResource);
        subButton.setBackgroundResource(subBtnResource);
        // Labels are cleared so only the background images show.
        addButton.setText("");
        subButton.setText("");
    }
    
    public void setButtonBgColor(int addBtnColor, int subBtnColor) {
        addButton.setBackgroundColor(addBtnColor);
        subButton.setBackgroundColor(subBtnColor);
    }
    
    OnNumChangeListener onNumChangeListener;
    
    public interface OnNumChangeListener {
        public void onNumChange(View v, int num);
    }
    
    public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
        this.onNumChangeListener = onNumChangeListener;
    }
    
    
    // 自定义监听器监听数量的改变
    private void setViewListener() {
        // Both buttons use the same listener class, which tells them apart by view tag: "+" steps
        // up, any other tag steps down.
        addButton.setOnClickListener(new OnButtonClickListener());
        subButton.setOnClickListener(new OnButtonClickListener());
        editText.addTextChangedListener(new OnTextChangeListener());
    }
    
    class OnButtonClickListener implements android.view.View.OnClickListener {
        public void onClick(View v) {
            String numString = editText.getText().toString();
            //当编辑框中的数字为空时
            if (numString==null||numString.equals("")) {
                // An empty box is refilled with the floor num instead of stepping.
                editText.setText(String.valueOf(num));
            } else {
                // The step starts from the box, at most 99, so + from 99 gives 100. The text
                // watcher then caps that back to 99.
                lastNum = Integer.parseInt(numString);
                if(lastNum>99){
                	lastNum=99;
                }
                if (v.getTag().equals("+")) {
                    lastNum++;
                    if(lastNum<num){
                    	lastNum--;
                    }
                } else {
                    // Minus stops at the floor: with num=1 and the box at 1, lastNum goes to 0, is
                    // below num and is put back to 1.
                    lastNum--;
                    if(lastNum<num){
                    	lastNum++;
                    }
                }
                // The text watcher, which setText runs, tells the listener the value the box keeps.
                editText.setText(String.valueOf(lastNum));
            }
        }
    }
    // 编辑框数字改变监听
    class OnTextChangeListener implements TextWatcher {
        public void afterTextChanged(Editable s) {
            String numString = s.toString();
            if(numString==null||numString.equals("")){
            	if (onNumChangeListener!=null){
            		// An emptied box reports num, then writes num back; that write runs this
            		// watcher again, so the listener hears num twice.
            		onNumChangeListener.onNumChange(NumberPicker.this, num);
            	}
            	editText.setText(String.valueOf(num));
            }else{
            	int	numInt=Integer.parseInt(numString);
            	if(numInt>99){
            		numInt=99;
            		// Writing 99 re-enters the watcher, which then reports 99 in the last branch;
            		// typing 150 ends as 99.
            		editText.setText(String.valueOf(numInt));
            	}else if(numInt<num){
            		// Text below the floor is replaced by num, and the re-entered watcher reports
            		// num.
            		editText.setText(String.valueOf(num));
            	}else{
            		// Keeps the cursor after the last digit so further typing appends.
            		editText.setSelection(editText.getText().toString().length());
            		if(onNumChangeListener!=null) {
                        onNumChangeListener.onNumChange(NumberPicker.this, numInt);
                    }
            	}
            }
        }
        
        
        
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }
    }
    
}
