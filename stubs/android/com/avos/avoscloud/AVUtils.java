/* Stand-in for the AVOS Cloud SDK (helpers): a plain local replacement, see README. */
package com.avos.avoscloud;

import java.security.MessageDigest;

public class AVUtils {

	public static long getCurrentTimestamp() {
		return System.currentTimeMillis();
	}

	/** MD5 of the string's UTF-8 bytes, as 32 lower-case hex characters. */
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
