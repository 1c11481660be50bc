/*
 * Wraps AQuery with chained settings for a single HTTP request: caching, refresh, the type to
 * parse the reply into, and a hook run after parsing. dohttpRequest copies the parse type and hook
 * into its callbacks and then clears them, so they apply only to the next request. Caching and
 * expiry are reset after a cached request, while the refresh flag stays set on the instance. A
 * transformer turns the reply bytes into an object. The callback then passes that object to the
 * IAqCallBack listener, or reports a failure when it is null.
 */
package com.syvotix.cfph.http;

import android.content.Context;

import com.alibaba.fastjson.parser.Feature;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.Transformer;
import com.androidquery.util.AQUtility;
import com.syvotix.cfph.R;
import com.syvotix.cfph.comm.LocalCookie;
import com.syvotix.cfph.model.BaseStatus;
import com.syvotix.cfph.util.AppUtil;
import com.syvotix.cfph.util.JsonUtil;
import com.syvotix.cfph.util.LogUtil;
import com.syvotix.cfph.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * AquertyClient
 */
public class AqClient extends AQuery {

	boolean fileCache;
	/**
	 * Cache expiry in milliseconds, used with fileCache and restored to 30000 after each cached
	 * request.
	 */
	long expireTime = 30000;
	boolean refreshData;
	Class<?> mJsonType;
	Type mBackType;
	IMyTransformer myTransformer;
	private static boolean isRelogin =false;

	public AqClient(Context context) {
		super(context);
		AQUtility.setDebug(LogUtil.isDebug);
		saveTag(false); //不保存
	}
	
	public static AqClient with(Context context){
		return new AqClient(context);
	}
	
	/**
	 * 是否需要缓存
	 * @param use
	 * @return
	 */
	public AqClient cache(boolean use){
		fileCache = use;
		return this;
	}
	
	/**
	 * 需要缓存且设置过期时间
	 * @param expireTime
	 * @return
	 */
	public AqClient cache(long expireTime){
		// A zero or negative time keeps the current expiry but still turns caching on.
		if(expireTime > 0) this.expireTime = expireTime;
		this.cache(true);
		return this;
	}
	
	/**
	 * 是否刷新数据
	 * @param isRefresh
	 * @return
	 */
	public AqClient refresh(boolean isRefresh){
		refreshData = isRefresh;
		return this;
	}
	
	/**
	 * 解析为对象
	 * @param jsonType
	 * @return
	 */
	public <T> AqClient jsonType(Class<T> jsonType){
		mJsonType = jsonType;
		return this;
	}
	
	/**
	 * 解析为对象
	 * @param type
	 * @return
	 */
	public <T> AqClient jsonType(Type type){
		// A Type set here wins over a Class from the other jsonType when both are given.
		mBackType = type;
		return this;
	}
	
	public AqClient transformer(IMyTransformer myTransformer){
		this.myTransformer = myTransformer;
		return this;
	}
	
	public void get(String url){
		this.get(url, null, null);
	}
	
	public void get(String url, IAqCallBack<Object> listener){
		this.get(url, null, listener);
	}
	
	public void get(String url, Map<String, Object> params){
		this.get(url, params, null);
	}
	
	public <T> void get(String url, Map<String, Object> params, IAqCallBack<T> listener){
		this.dohttpRequest(url, params, listener, AQuery.METHOD_GET);
	}
	
	/**
	 * 缓存设置get请求
	 * @param url
	 */
	public void get_WithCache(String url){
		this.get_WithCache(url, null, null);
	}
	
	public <T> void get_WithCache(String url, IAqCallBack<T> listener){
		this.get_WithCache(url, null, listener);
	}
	
	public void get_WithCache(String url, Map<String, Object> params){
		this.get_WithCache(url, params, null);
	}
	
	public <T> void get_WithCache(String url, Map<String, Object> params, IAqCallBack<T> listener){
		this.cache(true);
		this.get(url, params, listener);
	}
	
	public <T> void post(String url){
		this.post(url, null);
	}
	
	public <T> void post(String url, IAqCallBack<T> listener){
		this.post(url, null, listener);
	}
	
	public <T> void post(String url, Map<String, Object> params, IAqCallBack<T> listener){
		this.dohttpRequest(url, params, listener, AQuery.METHOD_POST);
	}
	
	/**
	 * 设置缓存的post请求
	 * @param url
	 * @param listener
	 */
	public <T> void post_WithCache(String url, IAqCallBack<T> listener){
		this.post_WithCache(url, null, listener);
	}
	
	public <T> void post_WithCache(String url, Map<String, Object> params, IAqCallBack<T> listener){
		this.cache(true);
		this.post(url, params, listener);
	}
	
	/**
	 * 开始请求
	 * @param url
	 * @param params
	 * @param listener
	 * @param methodType
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <X> void dohttpRequest(String url, Map<String, Object> params, 
			final IAqCallBack<X> listener, int methodType){
		// Start is reported before the request is built, and only when a listener is given.
		if(listener != null) listener.onHttpStarted();
		// Copied into finals because the fields are cleared further down, before the reply
		// arrives.
		final Class<?> jsonType = mJsonType;
		final Type backType = mBackType;
		
		@SuppressWarnings({ "deprecation" })
		AjaxCallback<Object> callback = new AjaxCallback<Object>(){
			@Override
			public void callback(String url, Object obj, AjaxStatus status) {
				if (listener != null){
					if(jsonType != null){
						jsonCallback(url, obj, status, listener, jsonType, this);
					}else{
						jsonCallback(url, obj, status, listener, null, this);
					}
				}
			}
		};
		//设置缓存
		if(fileCache) callback.fileCache(true).expire(expireTime);
		//是否刷新
		if(refreshData) callback.refresh(true);
		// POST always sends a params map, an empty one when none is given; GET may send null.
		if(params == null && methodType == AQuery.METHOD_POST) params = new HashMap<String, Object>();
		
		callback.url(url).method(methodType).params(params);
		
		if(listener != null){
			final IMyTransformer myTrans = this.myTransformer;

			Transformer transformer = new Transformer(){
				@Override
				public <T> T transform(String url, Class<T> type,
						String encoding, byte[] data, AjaxStatus status) {
					T result = null;
					String json = null;
					if(data != null && data.length >= 0){
						try {
							json = new String(data, encoding);
							LogUtil.e("request back:"+json);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						if(StringUtil.isEmpty(json)) return result;
						try {
							// With no type set, the type comes from the listener's generic
							// parameter. If that type's name contains IListEntity and the reply
							// has no code, rows or Rows key past its first character, a bare array
							// is wrapped: [{...}] becomes {"total":1,"rows":[{...}]}.
							if(jsonType == null && backType == null){
								if(listener != null){
									Type t = AppUtil.getIAqCallBackType(listener.getClass());
									if(t.toString().indexOf("IListEntity") > 0 && json.indexOf("\"code\"") < 1
											&& json.indexOf("\"rows\":") < 1 && json.indexOf("\"Rows\":") < 1){
										json = "{\"total\":1,\"rows\":"+json+"}";
									}
									result = (T) JsonUtil.parseObject(json, t);
								}
							}else if(backType != null){
								result = (T) JsonUtil.parseObject(json, backType, new Feature[0]);
							}else{
								result = (T) JsonUtil.parseObject(json, jsonType);
							}
						} catch (Exception ex) {
							// A parse error leaves result null, which the callback then reports as
							// a failure with the status code.
							ex.printStackTrace();
						}
						// The hook runs on the parsed object before the listener sees it, and is
						// skipped when parsing gave null.
						if(result != null && myTrans != null){
							myTrans.transform(result);
						}
					}
					return result;
				}
			};
			callback.transformer(transformer);
		}
		// Cleared after the copies above were taken, so the next request on this client starts
		// with no parse type or hook.
		mJsonType = null; myTransformer = null; mBackType = null;
		this.ajax(callback);
		// Stores the send time of every request, GET or POST, under LastPostTime.
		LocalCookie.saveObject(System.currentTimeMillis(), "LastPostTime");
		if(fileCache){
			this.expireTime = 30000;
			this.fileCache = false;
		}
	}
	
	@SuppressWarnings("unchecked")
	private <T> void jsonCallback(String url, Object obj, AjaxStatus status, IAqCallBack<T> listener, 
			Class<?> jsonType, AjaxCallback<Object> ajcallback){

		// A non-null obj is always reported as success. A null one becomes a failure whose message
		// ends with the status code, so a 404 reply gives the network_error text followed by
		// (404).
		if (obj != null) {
			if(obj instanceof BaseStatus){
				BaseStatus result = (BaseStatus) obj;
				if (result != null) { //请求成功
					listener.onHttpSuccess((T) result);
				} else {
					listener.onHttpFailure(new Exception(StringUtil.getString(R.string.network_error)));
				}
			}else{
				listener.onHttpSuccess((T) obj);
			}
		} else { //网络错误
			listener.onHttpFailure(new Exception(StringUtil.getString(R.string.network_error)+"("+status.getCode()+")"));
		}
	}
}
