/*
 * Shows a web page in a fragment, with a progress bar over it. Fragment_Load reads the page
 * address and title from the arguments. LoadView finds the views and sets up the browser, and
 * onResume then loads the stored address. The browser's progress callbacks become messages to a
 * handler, which updates and hides the bar.
 */
package com.syvotix.cfph.frags;

import android.annotation.SuppressLint;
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
import com.syvotix.cfph.R;
import com.syvotix.cfph.library.model.BaseStatus;
import com.syvotix.cfph.library.util.StringUtil;

import org.holoeverywhere.LayoutInflater;

/**
 * 网页查看
 * 
 */
public class WebViewFrag<T extends BaseStatus> extends
		HoloBaseFragment<T> {
	/** 进度条 */
	private ProgressBar mProgressBar;
	/**浏览器*/
	protected WebView mWebView;
	/**浏览器配置*/
	protected WebSettings mWebSettings;
	/** 链接 */
	protected String mWebUrl;
	/** 是否使用缓存*/
	protected boolean IsUseCache = true;
	/**
	 * Bound to the looper of the thread that creates the fragment, so progress from the browser is
	 * applied to the bar there; only message code 200 is handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200:
				int newProgress = (Integer) msg.obj;
				mProgressBar.setProgress(newProgress);
				mProgressBar.postInvalidate();
				// At 100 the bar is hidden; the progress of a later page load shows it again.
				if (newProgress == 100) {// 加载完毕
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
				}
				break;
			}
		};
	};

	@Override
	protected void Fragment_Load() {
		// This default title is kept when the arguments have no _title key; with no _url key,
		// mWebUrl stays null and onResume loads nothing.
		this.mTitle = getString(R.string.content_details);
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("_url"))
				mWebUrl = bundle.getString("_url");
			if (bundle.containsKey("_title")) // 传了标题
				mTitle = bundle.getString("_title");
		}
	}

	/**
	 * 打开URL
	 * 
	 * @param url
	 */
	public void loadUrl(String url) {
		if (!StringUtil.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}
	
	/**
	 * 打开url
	 * @param urlParams
	 */
	public void loadUrlParams(String urlParams) {
		// mWebUrl must be non-null. A ? found past the first character means a query is present:
		// with mWebUrl ending page?a=1 and urlParams b=2 the result ends page?a=1&b=2, and without
		// one it ends page?b=2.
		String s = mWebUrl.indexOf("?") > 0?"&"+urlParams:"?"+urlParams;
		mWebView.loadUrl(mWebUrl+s);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View LoadView(LayoutInflater inflater, ViewGroup container, int layout) {
		// The layout argument is not used; this layout is always inflated.
		View v = super.LoadView(inflater, container, R.layout.webview_title);
		mProgressBar = (ProgressBar) v.findViewById(R.id.id_web_progressbar);
		mWebView = (WebView) v.findViewById(R.id.id_webview);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 滚动条风格，为0就是不给滚动条留空间
		mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true); // 支持js
		// IsUseCache is read only here, so a subclass must set it before the view is built.
		if (IsUseCache) {
			// 设置缓存
			mWebSettings.setAppCacheEnabled(true);
			// 设置缓存大小
			mWebSettings.setAppCacheMaxSize(10);
			// 缓存模式
			mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		// 监听网页下载进度
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Message msg = new Message();
				msg.what = 200;
				msg.obj = newProgress;
				handler.sendMessage(msg);
			}

			@Override
			public void onReachedMaxAppCacheSize(long spaceNeeded,
					long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				// Grants twice the space asked for, so 1000 bytes needed gives a quota of 2000.
				quotaUpdater.updateQuota(spaceNeeded * 2); // 扩容至原来的2倍
			}
		});
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the page loads again each time the fragment comes back.
		loadUrl(mWebUrl);
	}
}
