/*
 * Holds a precompiled pattern for checking phone number input.
 */
package com.ralvetec.kaixin.duobao.util;

import java.util.regex.Pattern;

/**
 * Input checks for edit fields.
 */
public class EditUtil {

	/**
	 * Anchored at both ends, so the whole string must be exactly eleven digits: a leading 1, a
	 * second digit from 3 to 9, then nine more. A second digit of 2, or ten digits in all, fail.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * A mainland mobile number: 11 digits, starting with 1 and a second digit of 3 to 9.
	 */
	public static boolean isMobile(String mobile) {
		return MOBILE.matcher(mobile).matches();
	}
}
