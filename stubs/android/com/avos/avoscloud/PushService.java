/* Stand-in for the AVOS Cloud SDK (push channels): a plain local replacement, see README. No push arrives. */
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

/** Keeps the set of subscribed channels in the current AVInstallation, stored at once. */
public class PushService {

	public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
		if (channel == null) {
			return;
		}
		AVInstallation installation = AVInstallation.getCurrentInstallation();
		synchronized (installation.channels) {
			installation.channels.add(channel);
		}
		installation.saveInBackground();
	}

	public static void unsubscribe(Context context, String channel) {
		if (channel == null) {
			return;
		}
		AVInstallation installation = AVInstallation.getCurrentInstallation();
		synchronized (installation.channels) {
			installation.channels.remove(channel);
		}
		installation.saveInBackground();
	}
}
