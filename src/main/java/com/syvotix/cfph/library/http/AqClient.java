/*
 * AQuery subclass for HTTP calls, configured fluently: cache, refresh, jsonType and transformer
 * set up the next request, and every get and post variant ends in dohttpRequest. That method
 * builds an AjaxCallback whose transformer turns the response bytes into an object (by an explicit
 * Type, by a Class, or by the listener's generic type), lets the IMyTransformer see it, and then
 * jsonCallback reports success or failure to the IAqCallBack. The type and transformer fields are
 * cleared and file caching is reset on each call, so they apply to one request only, while
 * refreshData stays set until refresh(false).
 */
package com.syvotix.cfph.library.http;

import android.content.Context;

import com.alibaba.fastjson.parser.Feature;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.Transformer;
import com.androidquery.util.AQUtility;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUtils;
import com.syvotix.cfph.library.R;
import com.syvotix.cfph.library.model.BaseStatus;
import com.syvotix.cfph.library.util.AppUtil;
import com.syvotix.cfph.library.util.JsonUtil;
import com.syvotix.cfph.library.util.LocalStorage;
import com.syvotix.cfph.library.util.LogUtil;
import com.syvotix.cfph.library.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 网络请求客户端
 */
public class AqClient extends AQuery {
    /**
     * Taken by the next dohttpRequest and then cleared, so it has to be set again before every
     * request.
     */
    IMyTransformer myTransformer;
    static final String sessionTokenField = "x-avoscloud-session-token";
    static final String applicationIdField = "x-avoscloud-application-id";
    Class<?> mJsonType;
    /**
     * fileCache is switched off after each request; refreshData is never reset inside this class.
     */
    boolean fileCache, refreshData;
    /**
     * In milliseconds, and set back to 30000 after each request that used the file cache.
     */
    long expireTime = 30000;//30秒缓存
    ArrayList<String> removeKey;
    /**
     * When both are set, mBackType wins over mJsonType in the transformer.
     */
    Type mBackType;
    /**
     * Never read.
     */
    private static boolean isRelogin = false;
    /**
     * Returns a new client on every call, so pending settings are never shared between callers.
     */
    public static AqClient with(Context act) {
        return new AqClient(act);
    }

    public AqClient(Context context) {
        super(context);
        AQUtility.setDebug(LogUtil.isDebug);

        // These keys are left out of the cache key (cacheUrl) so that changing coordinates do not
        // change it.
        removeKey = new ArrayList<String>();
        removeKey.add("latitude");
        removeKey.add("longitude");
    }

    /**
     * 是否需要缓存
     */
    public AqClient cache(boolean isfileCache) {
        this.fileCache = isfileCache;
        return this;
    }

    /**
     * 缓存的时间
     */
    public AqClient cache(long expireTime) {
        // A value of zero or less keeps the current expiry but still turns caching on.
        if (expireTime > 0)
            this.expireTime = expireTime;
        return cache(true);
    }

    /**
     * 重新去获取数据并缓存到本地，默认情况会优先访问缓存文件
     */
    public AqClient refresh(boolean refresh) {
        refreshData = refresh;
        return this;
    }

    /**
     * 请求数据，返回值是json<br>
     * 如果不符合请设置jsonType类型<br>
     */
    public <T> AqClient jsonType(final Class<T> jsonType) {
        this.mJsonType = jsonType;
        return this;
    }

    /**
     * 请求数据，返回值是json<br>
     * 如果不符合请设置jsonType类型<br>
     */
    public <T> AqClient jsonType(final Type jsonType) {
        this.mBackType = jsonType;
        return this;
    }

    /**
     * 转换器
     * 将返回数据转换为目标对象，类似监听的作用
     */
    public AqClient transformer(IMyTransformer transformer) {
        myTransformer = transformer;
        return this;
    }

    /**
     * 普通get请求
     * 只涉及到get请求
     */
    public void get(String url) {
        get(url, null, null);
    }

    public void get(String url, IAqCallBack<Object> listener) {
        get(url, null, listener);
    }

    public void get(String url, Map<String, Object> params) {
        get(url, params, null);
    }

    /**
     * 普通get请求
     */
    public <T> void get(String url, Map<String, Object> params, final IAqCallBack<T> listener) {
        // With no params a GET keeps params null; only POST replaces null with an empty map.
        dohttpRequest(url, params, listener, AQuery.METHOD_GET);
    }
    /**
     * 先尝试使用缓存，没有在使用网络
     * (改善体验使用 一般列表性质)
     */
    public void get_WithCache(String url) {
        get_WithCache(url, null, null);
    }

    public <T> void get_WithCache(String url, final IAqCallBack<T> listener) {
        get_WithCache(url, null, listener);
    }

    public void get_WithCache(String url, Map<String, Object> params) {
        get_WithCache(url, params, null);
    }

    /**
     * 先尝试使用缓存，没有在使用网络
     * (改善体验使用 一般列表性质)
     */
    public <T> void get_WithCache(String url, Map<String, Object> params, final IAqCallBack<T> listener) {
        // Caching applies to this one request only, since dohttpRequest resets fileCache after
        // sending.
        cache(true);
        get(url, params, listener);
    }

    /**
     * post请求
     */
    public <T> void post(String url) {
        post(url, null, null);
    }

    public <T> void post(String url, IAqCallBack<T> listener) {
        post(url, null, listener);
    }
    /**
     * post请求
     */
    public <T> void post(String url, Map<String, Object> params, IAqCallBack<T> listener) {
        dohttpRequest(url, params, listener, AQuery.METHOD_POST);
    }
    /**
     * 先尝试使用缓存，没有在使用网络
     * (改善体验使用 一般列表性质)
     */
    public <T> void post_WithCache(String url, final IAqCallBack<T> listener) {
        post_WithCache(url, null, listener);
    }

    /**
     * 先尝试使用缓存，没有在使用网络
     * (改善体验使用 一般列表性质)
     */
    public <T> void post_WithCache(String url, Map<String, Object> params, final IAqCallBack<T> listener) {
        cache(true);
        post(url, params, listener);
    }

    /**
     * AQuery keys its file cache by url alone: the key is the url with the params but those in
     * removeKey, while the request itself goes to networkUrl.
     */
    private String cacheUrl(String url, Map<String, Object> params) {
        StringBuilder key = new StringBuilder(url);
        if (params != null) {
            for (Map.Entry<String, Object> param : new TreeMap<String, Object>(params).entrySet()) {
                if (!removeKey.contains(param.getKey()))
                    key.append(key.indexOf("?") < 0 ? '?' : '&').append(param.getKey()).append('=').append(param.getValue());
            }
        }
        return key.toString();
    }

    /**
     * Builds a signature of the form md5(timestamp followed by AVOSCloud.clientKey) in lower case,
     * then a comma and the same timestamp.
     */
    private String signRequest() {
        long timestamp = AVUtils.getCurrentTimestamp();
        return AVUtils.md5(timestamp + AVOSCloud.clientKey).toLowerCase() + "," + timestamp;
    }

    /**
     * Returns null when no "avos.sess" cookie is stored; otherwise a map holding only that cookie.
     */
    Map<String, String> getLocalCookies() {
        Map<String, String> localCookies = null;
        if (!StringUtil.isEmpty(LocalStorage.getCookie("avos.sess"))) {
            localCookies = new HashMap<String, String>();
            localCookies.put("avos.sess", LocalStorage.getCookie("avos.sess"));
        }
        return localCookies;
    }

    public <X> void dohttpRequest(final String url, Map<String, Object> params, final IAqCallBack<X> listener, final int method) {
        // Called at once on the calling thread, before the request is queued.
        if (listener != null)
            listener.onHttpStarted();

        // Copied into finals because the fields are cleared below, before the response arrives.
        final Class<?> jsonType = mJsonType;
        final Type backType = mBackType;

        final AjaxCallback<Object> callback = new AjaxCallback<Object>() {
            @Override
            public void callback(String key, Object obj, AjaxStatus status) {
                // Without a listener the response is dropped; both branches hand it to
                // jsonCallback.
                if (listener != null) {
                    if (jsonType != null)
                        jsonCallback(key, obj, status, listener, jsonType, this);
                    else {
                        jsonCallback(key, obj, status, listener, null, this);
                    }
                }

            }
        };

        // The entry is kept in the file cache for expireTime, and refresh(true) below makes AQuery
        // fetch again.
        if (fileCache) {
            callback.fileCache(true).expire(expireTime);//设置文件缓存
        }
        if (refreshData)
            callback.refresh(true);
        // POST always sends a params map, even an empty one; GET may send null.
        if (params == null)
            if(method== AQuery.METHOD_POST)
                params = new HashMap<String, Object>();
        // AQuery hands the answer to the transformer only for a type it has no reader of its own for.
        callback.url(cacheUrl(url, params)).networkUrl(url).type(Object.class).method(method).params(params);
        // No transformer is attached when there is no listener, so nothing is parsed.
        if (listener != null) {
            final IMyTransformer myTrans = myTransformer;
            @SuppressWarnings("rawtypes")
            Transformer transformer = new Transformer() {
                @SuppressWarnings("unchecked")
                @Override
                public <TP> TP transform(String url, Class<TP> type, String encoding,
                                         byte[] data, AjaxStatus status) {
                    // Decodes the bytes with the reported encoding, then parses by backType, else
                    // jsonType, else the listener's type argument. The result is returned as obj
                    // to the callback.
                    String json=null;
                    Object backobj = null;
                    if (data != null) {
                        if (data.length >= 0) {
                            try {
                                json = new String(data, encoding);
                                LogUtil.e("request back:"+json);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            if (!StringUtil.isEmpty(json)) {
                                try {
                                    if (jsonType != null || backType != null) {
                                        if (backType != null){

                                            backobj =  JsonUtil.parseObject(json, backType, new Feature[0]);
                                        }
                                        else{
                                            backobj = JsonUtil.parseObject(json, jsonType);
                                        }
                                    }
                                    else if(listener!=null)
                                    {
                                        // Finds the type argument that the listener class gives to
                                        // IAqCallBack, for example a list entity for list screens.
                                        Type t=AppUtil.getIAqCallBackType(listener.getClass());
                                        // 列表类型的回调但返回的是裸数组时，包装成列表结构
                                        if (t.toString().indexOf("IListEntity") > 0
                                                && json.indexOf("\"code\"") < 1 && json.indexOf("\"total\":") < 1 && json.indexOf("\"rows\":") < 1 && json.indexOf("\"Rows\":") < 1) {
                                            json = "{\"total\":1,\"rows\":" + json + "}";
                                        }
                                        backobj = JsonUtil.parseObject(json, t);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Runs before the listener's onHttpSuccess, and only for a
                                // non-null result.
                                if (backobj != null && myTrans != null)
                                    myTrans.transform(backobj);
                            }
                        }
                    }
                    return (TP) backobj;
                }
            };
            callback.transformer(transformer);
        }


        // Cleared before ajax so that a request started from inside a callback starts without
        // these settings.
        mJsonType = null;
        myTransformer = null;
        mBackType = null;
        ajax(callback);
        // Reset after queuing, so the next request on this client is uncached with the 30-second
        // default unless configured again.
        if (fileCache) {
            expireTime = 30000;
            fileCache = false;
        }
    }

    /**
     * A non-null obj goes to onHttpSuccess as T. A null obj goes to onHttpFailure with the
     * network_error text and the status code, for example "(404)".
     */
    private <T> void jsonCallback(String url, Object obj, AjaxStatus status, IAqCallBack<T> listener, Class<?> jsonType, AjaxCallback<Object> ajcallback) {
        if (obj != null) {
            if (obj instanceof BaseStatus) {
                @SuppressWarnings("unchecked")
                T result = (T) obj;
                if (result != null)
                    listener.onHttpSuccess(result);
                else
                    listener.onHttpFailure(new Exception(StringUtil.getString(R.string.network_error)));
            } else {
                @SuppressWarnings("unchecked")
                T result = (T) obj;
                listener.onHttpSuccess(result);
            }
        } else {
            listener.onHttpFailure(new Exception(StringUtil.getString(R.string.network_error) + "(" + status.getCode() + ")"));
        }
    }


}
