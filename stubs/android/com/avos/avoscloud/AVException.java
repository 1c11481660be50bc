/* Stand-in for the AVOS Cloud SDK (sign-in, user data): a plain local replacement, see README. */
package com.avos.avoscloud;

/** An error of the stand-in, with a code and a message (getLocalizedMessage gives the message). */
public class AVException extends Exception {

	static final int OBJECT_NOT_FOUND = 101;
	static final int INVALID_PHONE_NUMBER = 127;
	static final int FILE_SAVE_ERROR = 153;
	static final int INVALID_SMS_CODE = 603;
	static final int STORAGE_ERROR = 999;

	private final int code;

	public AVException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
