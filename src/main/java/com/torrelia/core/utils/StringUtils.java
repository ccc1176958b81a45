/*
 * Null-safe string checks. The blank checks trim first, while isNotEmpty counts whitespace as
 * content, so "  " is blank yet not empty.
 */
package com.torrelia.core.utils;

public class StringUtils {

	/**
	 * null、空串或只有空白字符
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}
}
