/* Stand-in for the AVOS Cloud SDK (sign-in, user data, files, push, analytics, feedback): a plain local replacement, see README. */
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the stand-in. Everything is kept on the device under
 * {@code <filesDir>/avoscloud/} of the running Application (else of the context given to
 * {@link #initialize}).
 *
 * SMS codes: {@link #requestSMSCodeInBackground} makes a random 6-digit code per phone, keeps it
 * in memory and writes it to the Android log, tag "AVOSCloud", message
 * "SMS code for &lt;phone&gt;: &lt;code&gt;".
 */
public class AVOSCloud {

	static final String TAG = "AVOSCloud";
	private static final String STORE = "avoscloud.store";

	/** The client key given to initialize (AqClient signs its requests with it). */
	public static String clientKey;

	private static Context appContext;
	/** The context the in-memory state below belongs to; a new one (a new app) drops that state. */
	private static Context stateContext;
	private static final Map<String, String> smsCodes = new HashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	/**
	 * applicationId is ignored here; the real SDK uses it, with the client key, to choose the
	 * cloud app it talks to.
	 */
	public static void initialize(Context context, String applicationId, String clientKey) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		AVOSCloud.clientKey = clientKey;
		context();
	}

	/** Makes a random 6-digit code for the phone, keeps it for login and logs it. */
	public static void requestSMSCodeInBackground(String phone, final RequestMobileCodeCallback callback) {
		AVException error = null;
		// Any non-blank phone gets a code here; the real service also turns down a number that is
		// not a valid mobile number.
		if (phone == null || phone.trim().length() == 0) {
			error = new AVException(AVException.INVALID_PHONE_NUMBER, "手机号码不能为空");
		} else {
			String code = String.format("%06d", random.nextInt(1000000));
			keepSmsCode(phone, code);
			Log.i(TAG, "SMS code for " + phone + ": " + code);
		}
		final AVException e = error;
		post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.done(e);
				}
			}
		});
	}

	private static synchronized void keepSmsCode(String phone, String code) {
		context();
		smsCodes.put(phone, code);
	}

	/** True once, if code is the last code sent to phone; the code is then used up. */
	static synchronized boolean takeSmsCode(String phone, String code) {
		context();
		String sent = smsCodes.get(phone);
		if (sent != null && sent.equals(code)) {
			smsCodes.remove(phone);
			return true;
		}
		return false;
	}

	/**
	 * The app's context: the running Application (so a new app, as in each Robolectric test, is
	 * seen), else the one given to initialize.
	 */
	static synchronized Context context() {
		Context c = null;
		try {
			c = (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			c = null;
		}
		if (c == null) {
			c = appContext;
		}
		if (c == null) {
			throw new IllegalStateException("AVOSCloud.initialize(context, appId, clientKey) was not called");
		}
		if (c != stateContext) {
			stateContext = c;
			smsCodes.clear();
			System.setProperty(STORE, new File(c.getFilesDir(), "avoscloud").getPath());
		}
		return c;
	}

	/**
	 * A directory under the running app's <filesDir>/avoscloud/, created if needed. The folder is
	 * a system property, so the backend stand-in finds the same store from another class loader.
	 */
	static File dir(String name) {
		if (System.getProperty(STORE) == null) {
			context();
		}
		File d = new File(System.getProperty(STORE), name);
		d.mkdirs();
		return d;
	}

	/** Runs r on the main thread, after the current call returns. */
	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** Calls back a save with its error (null when it worked) on the main thread. */
	static void done(final SaveCallback callback, final AVException error) {
		post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.done(error);
				}
			}
		});
	}

	static String randomHex(int length) {
		StringBuilder sb = new StringBuilder();
		while (sb.length() < length) {
			sb.append(Integer.toHexString(random.nextInt(16)));
		}
		return sb.toString();
	}

	public static String readText(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	/** Writes to a temporary file first, then renames it, so a file is never half written. */
	static void writeBytes(File f, byte[] data) throws IOException {
		f.getParentFile().mkdirs();
		Path tmp = Paths.get(f.getPath() + ".tmp");
		Files.write(tmp, data);
		Files.move(tmp, f.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	public static void writeText(File f, String text) throws IOException {
		writeBytes(f, text.getBytes("UTF-8"));
	}
}
