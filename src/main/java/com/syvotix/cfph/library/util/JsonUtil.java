/*
 * Passes each call straight to fastjson's JSON class, adding no options or error handling of its
 * own.
 */
package com.syvotix.cfph.library.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.lang.reflect.Type;

/**
 * fastjson 的封装
 */
public class JsonUtil {

	public static <T> T parseObject(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	/**
	 * For generic targets such as a List of beans, which a Class cannot express.
	 */
	public static <T> T parseObject(String json, Type type) {
		return JSON.parseObject(json, type);
	}

	public static <T> T parseObject(String json, Type type, Feature[] features) {
		return JSON.parseObject(json, type, features);
	}

	public static String toJSONString(Object object) {
		return JSON.toJSONString(object);
	}
}
