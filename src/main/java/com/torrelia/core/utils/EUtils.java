/*
 * Prints a throwable's stack trace, with any causes that printStackTrace includes, into an
 * in-memory writer and returns it as one string.
 */
package com.torrelia.core.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class EUtils {

	/**
	 * 异常堆栈转为字符串，用于写日志
	 */
	public static String printStackTrace(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
