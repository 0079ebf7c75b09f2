package com.tordalia.app.utils;

import java.util.regex.Pattern;

// Input checks
public class CheckUtil {
	private static final Pattern NUMBER_LETTER = Pattern.compile("^[0-9a-zA-Z]+$");

	public static boolean isStringEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	// Digits and letters only (e.g. VIN)
	public static boolean checkNumberLetter(String s) {
		return s != null && NUMBER_LETTER.matcher(s).matches();
	}
}
