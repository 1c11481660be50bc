/*
 * Builds a bottom-anchored popup from the pop_win layout. An optional caller view goes at the top
 * of the pop_main container, with OK and cancel buttons below it. Each button calls its listener,
 * if one is set, passing that caller view, and then dismisses the popup. The view can be given at
 * construction, as a View or as a layout id inflated through HoloEverywhere's LayoutInflater, or
 * swapped in when showing through show(View, View). Listeners come from the setters and are read
 * only when a button is tapped.
 */
package com.syvotix.cfph.library.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvotix.cfph.library.R;

import org.holoeverywhere.LayoutInflater;

public class MyPopupWindow extends PopupWindow {
	Context mContext;
	View subView;
	private LinearLayout pop_main_lay;
	private TextView btn_ok, btn_cancel;
	private View.OnClickListener mPopupOkListener, mPopupCancelListener;
	private View contentView;
	public MyPopupWindow(Context context, int subLayout) {
        
		this(context, LayoutInflater.from(context).inflate(subLayout));
		
     }

	public MyPopupWindow(Context context){
		
		this(context,null);
    
	}
    public MyPopupWindow(Context context,View siew) {
    	super(context);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.pop_win, null);
        pop_main_lay=(LinearLayout)contentView.findViewById(R.id.pop_main);
        // The container stays hidden until a caller view is added, so a popup without one shows
        // only the buttons.
        pop_main_lay.setVisibility(View.GONE);
        subView = siew;
        if(subView!=null){
	        // With more than one child, index 0 is taken to be a previously added caller view and
	        // is removed before the new one goes in.
	        if(pop_main_lay.getChildCount()>1)pop_main_lay.removeViewAt(0);
	        pop_main_lay.addView(subView,0);
	        pop_main_lay.setVisibility(View.VISIBLE);
        }
        btn_ok = (TextView) contentView.findViewById(R.id.pop_okbtn);
        btn_ok.setOnClickListener( new View.OnClickListener() {
                        @Override
                                public void onClick(View arg0) {
                        		if(mPopupOkListener!=null)
                        			mPopupOkListener.onClick(subView);
                        		MyPopupWindow.this.dismiss();
                         }
                 });
        btn_cancel = (TextView) contentView.findViewById(R.id.pop_cancelbtn);
        btn_cancel.setOnClickListener( new View.OnClickListener() {
                        @Override
                                public void onClick(View arg0) {
                                	if(mPopupCancelListener!=null)
                                		mPopupCancelListener.onClick(subView);
                                	MyPopupWindow.this.dismiss();
                         }
                 });
         this.setContentView(contentView);
         this.setWidth(LayoutParams.MATCH_PARENT);
         this.setHeight(LayoutParams.WRAP_CONTENT);
         this.setFocusable(true);
         // Semi-transparent black background; a background drawable together with
         // outside-touchable lets a touch outside close the popup.
         ColorDrawable dw = new ColorDrawable(0x70000000);
         this.setBackgroundDrawable(dw);
         this.setAnimationStyle(R.style.pop_style);
         this.setOutsideTouchable(true);
         this.setFocusable(true);
         this.update();
    }

	public TextView getBtn_ok() {
		return btn_ok;
	}

	public TextView getBtn_cancel() {
		return btn_cancel;
	}
	public void setmPopupCancelListener(View.OnClickListener mPopupCancelListener) {
		this.mPopupCancelListener = mPopupCancelListener;
	}
	public void setmPopupOkListener(View.OnClickListener mPopupOkListener) {
		this.mPopupOkListener = mPopupOkListener;
	}
	public void show(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	public void show(View parent,View siew) {
		subView = siew;	
        // Same replacement as in the constructor, but subView is assigned before the null check.
        // So a null view keeps the old view on screen while the buttons then pass null to the
        // listeners.
        if(subView!=null){
	        if(pop_main_lay.getChildCount()>1)pop_main_lay.removeViewAt(0);
	        pop_main_lay.addView(subView,0);
	        pop_main_lay.setVisibility(View.VISIBLE);
        }
		show(parent);
	}
	
}
