/* Stand-in for the AVOS Cloud SDK (user data objects): a plain local replacement, see README. */
package com.avos.avoscloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * An object of a class with fields. Saved objects are JSON files under
 * {@code <filesDir>/avoscloud/<className>/<objectId>.json}. Field values may be strings, numbers,
 * booleans, dates, AVFiles and other AVObjects (kept as pointers: class name and objectId).
 */
public class AVObject {

	final String className;
	String objectId;
	final Map<String, Object> data = new LinkedHashMap<String, Object>();
	/** The keys put or removed since the object was loaded or saved: a save writes only these. */
	private final Set<String> changed = new HashSet<String>();

	public AVObject(String className) {
		this.className = className;
	}

	public String getObjectId() {
		return objectId;
	}

	/** Sets a field; a null value removes it. */
	public void put(String key, Object value) {
		changed.add(key);
		if (value == null) {
			data.remove(key);
		} else {
			data.put(key, value);
		}
	}

	public boolean containsKey(String key) {
		return data.containsKey(key);
	}

	public String getString(String key) {
		Object v = data.get(key);
		return v instanceof String ? (String) v : null;
	}

	public int getInt(String key) {
		Object v = data.get(key);
		return v instanceof Number ? ((Number) v).intValue() : 0;
	}

	public Date getDate(String key) {
		Object v = data.get(key);
		return v instanceof Date ? (Date) v : null;
	}

	public AVFile getAVFile(String key) {
		Object v = data.get(key);
		return v instanceof AVFile ? (AVFile) v : null;
	}

	public AVObject getAVObject(String key) {
		Object v = data.get(key);
		return v instanceof AVObject ? (AVObject) v : null;
	}

	/**
	 * If one of the given comma-separated keys is missing, loads the object's saved fields; then
	 * calls back with this object, or with an error if it was never saved.
	 */
	public void fetchIfNeededInBackground(String keys, final GetCallback<AVObject> callback) {
		boolean needed = false;
		for (String key : (keys == null ? "" : keys).split(",")) {
			if (key.trim().length() > 0 && !data.containsKey(key.trim())) {
				needed = true;
			}
		}
		AVException error = null;
		if (needed) {
			try {
				if (!load()) {
					error = new AVException(AVException.OBJECT_NOT_FOUND, "对象不存在: " + className + "/" + objectId);
				}
			} catch (Exception e) {
				error = new AVException(AVException.STORAGE_ERROR, e.toString());
			}
		}
		final AVException e = error;
		AVOSCloud.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.done(e == null ? AVObject.this : null, e);
				}
			}
		});
	}

	/** Stores the object's fields (giving it an objectId if it has none) and calls back. */
	public void saveInBackground(final SaveCallback callback) {
		AVException error = null;
		try {
			save();
		} catch (Exception e) {
			error = new AVException(AVException.STORAGE_ERROR, "保存失败: " + e);
		}
		AVOSCloud.done(callback, error);
	}

	// ---- local storage ----

	static File file(String className, String objectId) {
		return new File(AVOSCloud.dir(className), objectId + ".json");
	}

	/** Applies the changed fields onto the stored ones (if any) and writes them. */
	void save() throws IOException, JSONException {
		if (objectId == null) {
			objectId = AVOSCloud.randomHex(24);
		}
		File f = file(className, objectId);
		JSONObject json = f.exists() ? new JSONObject(AVOSCloud.readText(f)) : new JSONObject();
		for (String key : changed) {
			json.put(key, data.containsKey(key) ? encode(data.get(key)) : null); // null removes it
		}
		AVOSCloud.writeText(f, json.toString());
		changed.clear();
	}

	/** Replaces the fields with the saved ones; false if there are none. */
	boolean load() throws IOException, JSONException {
		if (objectId == null) {
			return false;
		}
		File f = file(className, objectId);
		if (!f.exists()) {
			return false;
		}
		fromJson(new JSONObject(AVOSCloud.readText(f)));
		return true;
	}

	void fromJson(JSONObject json) throws JSONException {
		data.clear();
		changed.clear();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			data.put(key, decode(json.get(key)));
		}
	}

	private static Object encode(Object v) throws JSONException {
		if (v instanceof Date) {
			JSONObject o = new JSONObject();
			o.put("__type", "Date");
			o.put("time", ((Date) v).getTime());
			return o;
		}
		if (v instanceof AVFile) {
			AVFile f = (AVFile) v;
			JSONObject o = new JSONObject();
			o.put("__type", "File");
			o.put("objectId", f.objectId);
			o.put("name", f.name);
			o.put("url", f.url);
			return o;
		}
		if (v instanceof AVObject) {
			AVObject p = (AVObject) v;
			JSONObject o = new JSONObject();
			o.put("__type", "Pointer");
			o.put("className", p.className);
			o.put("objectId", p.objectId);
			return o;
		}
		if (v instanceof String || v instanceof Number || v instanceof Boolean) {
			return v;
		}
		return String.valueOf(v);
	}

	private static Object decode(Object v) throws JSONException {
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			String type = o.optString("__type");
			if ("Date".equals(type)) {
				return new Date(o.getLong("time"));
			}
			if ("File".equals(type)) {
				return new AVFile(o.optString("name", null), o.optString("objectId", null), o.optString("url", null));
			}
			if ("Pointer".equals(type)) {
				String className = o.getString("className");
				AVObject p = "_User".equals(className) ? new AVUser() : new AVObject(className);
				p.objectId = o.optString("objectId", null);
				return p;
			}
			return o.toString();
		}
		return v;
	}
}
