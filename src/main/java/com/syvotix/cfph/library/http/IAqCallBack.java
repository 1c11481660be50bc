/*
 * Listener for one request: onHttpStarted before sending, then onHttpSuccess with the parsed
 * object or onHttpFailure.
 */
package com.syvotix.cfph.library.http;

/**
 * 自定义网络监听回调
 */
public interface IAqCallBack<T> {
    public void onHttpStarted();

    public void onHttpFailure(Exception e);

    public void onHttpSuccess(T result);
}
