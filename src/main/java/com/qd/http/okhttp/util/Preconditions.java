/*
 * Throws IllegalArgumentException with a message from String.format(format, args) and never
 * returns normally.
 */
package com.qd.http.okhttp.util;

/**
 * 带参数的抛出异常
 *
 */
public final class Preconditions {

	public static void throwIllegalArgument(String format, Object... args) {
		throw new IllegalArgumentException(String.format(format, args));
	}

}
