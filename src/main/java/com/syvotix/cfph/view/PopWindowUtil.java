/*
 * Drop-down list popup shown below an anchor view, with an optional arrow view that rotates down
 * when the popup opens and back up when it closes. The constructor sets up one PopupWindow that is
 * reused; showFilter builds the list and its FilterAdapter on the first call, loads new data on
 * each call and shows the window. A row click marks the row in the adapter, closes the window and
 * passes the position and its FilterBean to the OnItem callback. The context must be an Activity,
 * since both sizing calls cast it.
 */
package com.syvotix.cfph.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.syvotix.cfph.R;
import com.syvotix.cfph.adapter.FilterAdapter;
import com.syvotix.cfph.model.FilterBean;
import com.syvotix.cfph.util.ScreenSizeUtil;

import java.util.List;

/**
 * 类描述：这是一个弹出框类，用于显示一个listview弹出框， 用户点击某项，弹出框消失
 */
public class PopWindowUtil {
    private Context context;
    private PopupWindow window;        //弹出框
    FilterAdapter mAdapter;            //listview的适配器
    LinearLayout layout;            //弹出框布局
    ListView listview;                //list列表
    View ArrowView;                    //控制箭头的draw动画
    
    /**
     * 功能描述：这是list列表项点击事件接口   onItem函数定义了一个回调函数，         list项点击时回调被重载的onItem函数
     */
    public interface OnItem {
        void onItem(int position, FilterBean item);
    }
    
    
    
    /**
     * 功能描述：构造函数       对于弹出窗口也有一些参数需要设定  是窗口的宽和高， 是否可以点击其他地方消失，设置消失事件
     */
    public PopWindowUtil(Context context) {
        this.context = context;
        window = new PopupWindow(context);
        // An empty background drawable, together with the outside-touchable and focusable settings
        // below, lets touches outside the window close it.
        window.setBackgroundDrawable(new BitmapDrawable());
        // Full screen width, and screen height minus 75dp here; showFilter resets the height to
        // screen height minus 140dp before each show.
        window.setHeight(ScreenSizeUtil.getHeight((Activity) context) - ScreenSizeUtil.dip2px(context, 75));
        window.setWidth(ScreenSizeUtil.getWidth((Activity) context));
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        // Runs on every dismissal, whether by row click, outside touch or dissmiss, so the arrow
        // turns back up each time.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowStartAnimation(true);
            }
        });
        
    }
    
    public View getArrowView() {
        return ArrowView;
    }
    
    public void setArrowView(View arrowView) {
        ArrowView = arrowView;
    }
    
    
    //箭头旋转动画
    private void arrowStartAnimation(boolean isUp) {
        if (ArrowView != null) {
            // isUp true turns the arrow from 180 to 0 degrees about its centre, false from 0 to
            // 180; fillAfter keeps the final angle once the 500 ms run ends.
            RotateAnimation animation = new RotateAnimation( //
                    isUp ? 180 : 0, //
                    isUp ? 0 : 180, //
                    RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
            animation.setDuration(500);
            animation.setFillAfter(true);
            ArrowView.startAnimation(animation);
            
        }
    }
    
    /**
     * 功能描述：显示弹出框  所以在点击弹出框里的数据时，弹出框消失
     */
    public void showFilter(View view, List<FilterBean> list, final OnItem item) {
        
        // Views and adapter are made once and reused; later calls only replace the adapter data.
        if (layout == null) {
            layout = new LinearLayout(context);
            layout.setBackgroundResource(R.color.transparent);
            listview = (ListView) LayoutInflater.from(context).inflate(R.layout.listview, null);
            mAdapter = new FilterAdapter(context);
            listview.setAdapter(mAdapter);
            layout.addView(listview);
        }
        mAdapter.putData(list);
        
        // Replaced on every call so that clicks reach the callback passed to the latest
        // showFilter.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.update(position);
                dissmiss();
                if (item != null) {
                    item.onItem(position, mAdapter.getItem(position));
                }
                
            }
        });
        window.setHeight(ScreenSizeUtil.getHeight((Activity) context) - ScreenSizeUtil.dip2px(context, 140));
        window.setContentView(layout);
        window.showAsDropDown(view);
        arrowStartAnimation(false);
        
    }
    
    /**
     * 功能描述：判断正在显示则弹出框消失
     */
    public void dissmiss() {
        if (window.isShowing()) {
            window.dismiss();
        }
    }
}
