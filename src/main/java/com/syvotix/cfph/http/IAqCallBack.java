package com.syvotix.cfph.http;

/**
 * 网络请求回调函数
 * 
 * @param <T>
 */
public interface IAqCallBack<T> {
	
	/**
	 * 网络请求回调函数
	 * 
	 * @param t
	 *            结果数据
	 */
	public void onHttpSuccess(T t);

	/** 网络请求失败的回调 */
	public void onHttpFailure(Exception e);
	
	/** 网络请求开始 */
	public void onHttpStarted();
}
