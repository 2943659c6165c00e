/*
 * A checked exception carrying only a message, so readers of DURATION values must catch or declare
 * it.
 */
package com.zendato.email.lite.blue.common.calendar;

/**
 * A DURATION value that does not follow the "[+-]P[nW][nD][T[nH][nM][nS]]" form.
 */
public final class DurationParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public DurationParseException(String message) {
		super(message);
	}
}
