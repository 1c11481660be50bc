/* Stand-in for the AVOS Cloud SDK (push channels): a plain local replacement, see README. No push arrives. */
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

/** Push channels: no push arrives here, so subscribing changes nothing. */
public class PushService {

	public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
	}

	public static void unsubscribe(Context context, String channel) {
	}
}
