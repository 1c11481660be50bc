/* Stand-in for the AVOS Cloud SDK (sign-in by SMS code, current user): a plain local replacement, see README. */
package com.avos.avoscloud;

import org.json.JSONObject;

import java.io.File;

/**
 * A user, signed in by phone and SMS code.
 *
 * objectId rule (shared with the backend stand-in): a user's objectId is the first 24 hex
 * characters, lower case, of MD5(phone as UTF-8) -- see {@link #objectIdForPhone}. So the same
 * phone always gives the same id.
 *
 * Storage: the user's fields are saved in {@code <filesDir>/avoscloud/_User/<objectId>.json}
 * (a phone that signs in again gets its fields back); who is signed in on this device is
 * {@code <filesDir>/avoscloud/currentUser.json} ({"objectId", "sessionToken"}), so
 * getCurrentUser() after a restart gives the same user.
 */
public class AVUser extends AVObject {

	private static AVUser currentUser;
	/** The app context currentUser was read for; a new app reads it again from its files. */
	private static Object currentUserContext;

	private String sessionToken;

	public AVUser() {
		super("_User");
	}

	/** The objectId of the user with this phone: first 24 hex chars of MD5(phone, UTF-8), lower case. */
	public static String objectIdForPhone(String phone) {
		return AVUtils.md5(phone).substring(0, 24);
	}

	/**
	 * The stored user with this objectId, or null if it never signed in. The backend stand-in reads
	 * and saves users through it, as the app's backend shares the cloud's users.
	 */
	public static AVUser find(String objectId) {
		AVUser user = new AVUser();
		user.objectId = objectId;
		try {
			return user.load() ? user : null;
		} catch (Exception e) {
			return null;
		}
	}

	public String getMobilePhoneNumber() {
		return getString("mobilePhoneNumber");
	}

	public String getSessionToken() {
		return sessionToken;
	}

	/** The signed-in user, or null. */
	public static synchronized AVUser getCurrentUser() {
		Object context = AVOSCloud.context();
		if (context != currentUserContext) {
			currentUserContext = context;
			currentUser = readCurrentUser();
		}
		return currentUser;
	}

	/**
	 * Signs in (first time: signs up) the user with this phone, if code is the last SMS code sent
	 * to it (a code works once). The user becomes the current user.
	 */
	public static void signUpOrLoginByMobilePhoneInBackground(String phone, String code,
			final LogInCallback<AVUser> callback) {
		AVUser user = null;
		AVException error = null;
		if (phone == null || phone.trim().length() == 0) {
			error = new AVException(AVException.INVALID_PHONE_NUMBER, "手机号码不能为空");
		} else if (code == null || !AVOSCloud.takeSmsCode(phone, code)) {
			error = new AVException(AVException.INVALID_SMS_CODE, "验证码错误");
		} else {
			try {
				user = new AVUser();
				user.objectId = objectIdForPhone(phone);
				if (!user.load()) {
					user.put("mobilePhoneNumber", phone);
					user.save();
				}
				user.sessionToken = AVOSCloud.randomHex(32);
				changeCurrentUser(user, true);
			} catch (Exception e) {
				user = null;
				error = new AVException(AVException.STORAGE_ERROR, "登录失败: " + e);
			}
		}
		final AVUser u = user;
		final AVException e = error;
		AVOSCloud.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.done(u, e);
				}
			}
		});
	}

	/** Makes user the current user; with save, its fields and the sign-in are stored on the device. */
	public static synchronized void changeCurrentUser(AVUser user, boolean save) {
		currentUserContext = AVOSCloud.context();
		currentUser = user;
		if (!save) {
			return;
		}
		try {
			if (user == null) {
				currentUserFile().delete();
			} else if (user.getObjectId() != null) {
				user.save();
				JSONObject json = new JSONObject();
				json.put("objectId", user.getObjectId());
				json.put("sessionToken", user.getSessionToken());
				AVOSCloud.writeText(currentUserFile(), json.toString());
			}
		} catch (Exception e) {
			throw new RuntimeException("cannot store the current user", e);
		}
	}

	/** Signs out: there is no current user any more, on this run and after a restart. */
	public static synchronized void logOut() {
		currentUserContext = AVOSCloud.context();
		currentUser = null;
		currentUserFile().delete();
	}

	private static File currentUserFile() {
		return new File(AVOSCloud.dir(""), "currentUser.json");
	}

	private static AVUser readCurrentUser() {
		File f = currentUserFile();
		if (!f.exists()) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(AVOSCloud.readText(f));
			AVUser user = find(json.getString("objectId"));
			if (user != null) {
				user.sessionToken = json.optString("sessionToken", null);
			}
			return user;
		} catch (Exception e) {
			return null;
		}
	}
}
