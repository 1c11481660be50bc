/*
 * Shows a web page inside a fragment: Fragment_Load takes the address from the "_url" argument,
 * LoadView builds and configures the WebView, and onResume loads the address. LoadView sets
 * JavaScript on and, when IsUseCache is true, picks the cache mode from the network state at that
 * moment. Page progress from the WebChromeClient is sent as a message with what 200 to the
 * handler, which moves the progress bar and hides it at 100. loadUrl and loadUrlParams need
 * LoadView to have run, since mWebView is only assigned there.
 */
package com.syvotix.cfph.library.frags;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.syvotix.cfph.library.HoloBaseFragment;
import com.syvotix.cfph.library.R;
import com.syvotix.cfph.library.model.BaseStatus;
import com.syvotix.cfph.library.util.NetUtils;
import com.syvotix.cfph.library.util.StringUtil;

import org.holoeverywhere.LayoutInflater;

/**
 * 公用webView
 */
public class WebViewFrag<T extends BaseStatus> extends HoloBaseFragment<T> {
    protected WebView mWebView;
    protected WebSettings mWebSettings;
    /**
     * Read only once, inside LoadView, so a subclass has to set it before the view is built for it
     * to take effect.
     */
    protected boolean IsUseCache=true;//是否使用缓存，true使用无网时读缓存，false 不使用缓存
    protected String mWebUrl;
    private ProgressBar mProgressBar;

    @Override
    protected void Fragment_Load() {
        mTitle = getString(R.string.content_details);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("_url")) {
                // Without the argument mWebUrl stays null; loadUrl then loads nothing, and
                // loadUrlParams cannot be used.
                mWebUrl=bundle.getString("_url");
            }
        }
    }
    public void loadUrl(String url){
        if(!StringUtil.isEmpty(url))
            mWebView.loadUrl(url);
    }
    /**
     * Appends params to mWebUrl with "&" when a "?" appears after the first character, otherwise
     * with "?". Example: "h/p?x=1" with "y=2" gives "h/p?x=1&y=2", and "h/p" gives "h/p?y=2".
     */
    public void loadUrlParams(String params){
        String temp="";
        int index=mWebUrl.indexOf("?");
        if(index>0)
            temp="&"+params;
        else
            temp="?"+params;
        mWebView.loadUrl(mWebUrl + temp);
    }
    @Override
    public View LoadView(LayoutInflater inflater, ViewGroup container,
                         int layout) {
        // The layout argument is not used; the view always comes from R.layout.webview_title,
        // which has to hold id_web_progressbar and id_webview.
        View view = super.LoadView(inflater, container,R.layout.webview_title);
        mProgressBar=(ProgressBar) view.findViewById(R.id.id_web_progressbar);
        mWebView = (WebView)view.findViewById(R.id.id_webview);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        if (IsUseCache) {
            //开启缓存机制
            mWebSettings.setAppCacheEnabled(true);
            // The app cache quota set here is raised on demand by onReachedMaxAppCacheSize below.
            mWebSettings.setAppCacheMaxSize(10L);
            // The mode is chosen only when the view is built. Offline, LOAD_CACHE_ELSE_NETWORK
            // serves a cached copy when one exists.
            if (NetUtils.isConnected(getActivity())) { //根据网络连接情况设置cache模式
                mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view,int newProgress) {
                // Progress is not set on the bar here; it goes through the handler, which does the
                // update in handleMessage.
                Message msg=new Message();
                msg.what=200;
                msg.obj=newProgress;
                handler.sendMessage(msg);
            }
            @Override
            public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // Grants twice the space asked for: a request for 3 MB raises the quota to 6 MB.
                quotaUpdater.updateQuota(spaceNeeded * 2);
            }

        });
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the fragment loads the page again.
        loadUrl(mWebUrl);
    }
    /**
     * Message 200 carries the progress (0 to 100) as an Integer in obj; any other what is ignored.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    int progress=(Integer)msg.obj;
                    mProgressBar.setProgress(progress);
                    mProgressBar.postInvalidate();
                    // Hidden when a load completes, and shown again by the progress of a later load.
                    if (progress == 100) {
                        mProgressBar.setVisibility(View.GONE);
                    } else {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }

    };
}
