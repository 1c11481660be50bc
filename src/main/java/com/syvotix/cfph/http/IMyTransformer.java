/*
 * Hook that receives each parsed reply object from AqClient before its listener does.
 */
package com.syvotix.cfph.http;

public interface IMyTransformer<T> {
	public void transform(T obj);
}
