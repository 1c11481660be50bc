/*
 * Static string helpers: empty and phone checks, resource strings through the application context,
 * face tokens drawn as images, and full-width to half-width conversion.
 */
package com.syvotix.cfph.library.util;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.syvotix.cfph.library.Constants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * Face tokens as CommitToolbar writes them: "fx_0" and the two-digit index into
	 * Constants.FaceImageIds.
	 */
	private static final Pattern FACE_TOKEN = Pattern.compile("fx_0([0-9]{2})", Pattern.CASE_INSENSITIVE);

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static String getString(int resId) {
		return AppUtil.getAppContext().getString(resId);
	}

	public static String getString(int resId, int numToFormat) {
		return AppUtil.getAppContext().getString(resId, numToFormat);
	}

	/**
	 * 手机号码：11位，1开头，第二位3到9
	 */
	public static boolean checkPhoneNumber(String phone) {
		// The whole string must match, so "13812345678" passes and "+8613812345678" fails.
		return phone != null && phone.matches("1[3-9][0-9]{9}");
	}

	/**
	 * 把文本中的表情代码显示为表情图片
	 */
	public static CharSequence getSpannable(String str) {
		if (isEmpty(str)) {
			return "";
		}
		SpannableString spannable = new SpannableString(str);
		Matcher matcher = FACE_TOKEN.matcher(str);
		while (matcher.find()) {
			// Group 1 is the two digits, so "fx_012" or "FX_012" gives 12.
			int index = Integer.parseInt(matcher.group(1));
			// Indexes past the table leave the token as plain text.
			if (index < Constants.FaceImageIds.length) {
				Drawable face = AppUtil.getAppContext().getResources().getDrawable(Constants.FaceImageIds[index]);
				// An ImageSpan sizes itself from the drawable's bounds, so they are set to its
				// intrinsic size.
				face.setBounds(0, 0, face.getIntrinsicWidth(), face.getIntrinsicHeight());
				spannable.setSpan(new ImageSpan(face), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/**
	 * 全角转半角
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				// Full-width U+FF01 to U+FF5E move down by 0xFEE0 onto ASCII 0x21 to 0x7E, e.g.
				// U+FF21 becomes 'A'.
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}
}
