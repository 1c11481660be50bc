/* Stand-in for the Baidu location SDK: a plain local replacement, see README. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports a fixed test position (People's Square, Shanghai: 31.2304, 121.4737,
 * "上海市黄浦区人民大道200号") to the registered listeners on the main thread, once after each
 * start() unless stop() comes first.
 */
public class LocationClient {

	static final double TEST_LATITUDE = 31.2304;
	static final double TEST_LONGITUDE = 121.4737;
	static final String TEST_ADDRESS = "上海市黄浦区人民大道200号";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation(TEST_LATITUDE, TEST_LONGITUDE,
					option.needAddress ? TEST_ADDRESS : null);
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option != null ? option : new LocationClientOption();
	}

	public void start() {
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stop() {
		handler.removeCallbacks(report);
	}
}
