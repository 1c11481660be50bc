/* Stand-in for the AVOS Cloud SDK (push installation): a plain local replacement, see README. */
package com.avos.avoscloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

/**
 * This device's push registration: an id and the channels PushService subscribed to. Saved in
 * {@code <filesDir>/avoscloud/installation.json}.
 */
public class AVInstallation {

	private static AVInstallation current;
	private static Object currentContext;

	String installationId;
	final Set<String> channels = new TreeSet<String>();

	private AVInstallation() {
	}

	public static synchronized AVInstallation getCurrentInstallation() {
		Object context = AVOSCloud.context();
		if (current == null || context != currentContext) {
			currentContext = context;
			current = new AVInstallation();
			try {
				File f = file();
				if (f.exists()) {
					JSONObject json = new JSONObject(AVOSCloud.readText(f));
					current.installationId = json.optString("installationId", null);
					JSONArray list = json.optJSONArray("channels");
					for (int i = 0; list != null && i < list.length(); i++) {
						current.channels.add(list.getString(i));
					}
				}
			} catch (Exception e) {
				current.channels.clear();
			}
			if (current.installationId == null) {
				current.installationId = AVOSCloud.randomHex(32);
			}
		}
		return current;
	}

	/** Stores the installation; errors are only logged, as nobody waits for the result. */
	public void saveInBackground() {
		try {
			JSONObject json = new JSONObject();
			json.put("installationId", installationId);
			JSONArray list = new JSONArray();
			synchronized (channels) {
				for (String c : channels) {
					list.put(c);
				}
			}
			json.put("channels", list);
			AVOSCloud.writeText(file(), json.toString());
		} catch (Exception e) {
			android.util.Log.w(AVOSCloud.TAG, "installation not saved", e);
		}
	}

	private static File file() {
		return new File(AVOSCloud.dir(""), "installation.json");
	}
}
