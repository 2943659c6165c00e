/*
 * Filled by CalendarParser.parseLine with an upper-cased name; both fields stay public and can be
 * changed after parsing.
 */
package com.zendato.email.lite.blue.common.calendar;

/**
 * One parameter of a content line, as in "CN=Jane Doe" of "ATTENDEE;CN=Jane Doe:mailto:...". The
 * value is kept without its quotes; a list value ("A,B") stays one string.
 */
public final class CalendarParameter {

	public String name;
	public String value;

	public CalendarParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
