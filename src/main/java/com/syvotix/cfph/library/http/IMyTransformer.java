/*
 * Hook that AqClient calls with each non-null parsed response, before the listener gets it.
 */
package com.syvotix.cfph.library.http;

/**
 * 自定义网络回调转换处理
 */
public interface IMyTransformer<T> {
    public void transform(T obj);
}
