/*
 * Gives the current wall-clock time in milliseconds through a static method; the INSTANCE object
 * holds no state.
 */
package com.zendato.email.lite.blue.util;

/**
 * The time source of the throttling and notification code.
 */
public class Clock {

	public static final Clock INSTANCE = new Clock();

	public static long millis() {
		return System.currentTimeMillis();
	}
}
