/*
 * Holds one parsed content line. The raw value is stored as read and unescaped again on each
 * getValue call, while parameters are collected in the order addParameter receives them and
 * searched by name.
 */
package com.zendato.email.lite.blue.common.calendar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One content line of an iCalendar component: its name, its parameters and its value (text
 * escapes "\\", "\;", "\," and "\n" are read as the characters they stand for).
 */
public final class CalendarProperty {

	private final String name;
	private final String value;
	private final List<CalendarParameter> parameters = new ArrayList<CalendarParameter>();

	CalendarProperty(String name, String value) {
		this.name = name;
		this.value = value;
	}

	final String getName() {
		return this.name;
	}

	final void addParameter(CalendarParameter parameter) {
		this.parameters.add(parameter);
	}

	/**
	 * Drops each backslash and keeps the character after it, turning n or N into a line feed, e.g.
	 * a\,b\nc gives "a,b", a line feed, then "c"; a backslash that ends the value is kept as it
	 * is.
	 */
	public final String getValue() {
		StringBuilder text = new StringBuilder();
		for (int index = 0; index < this.value.length(); index++) {
			char c = this.value.charAt(index);
			if (c == '\\' && index + 1 < this.value.length()) {
				c = this.value.charAt(++index);
				c = (c == 'n' || c == 'N') ? '\n' : c;
			}
			text.append(c);
		}
		return text.toString();
	}

	/**
	 * The first parameter of that name (names are compared ignoring case), or null.
	 */
	public final CalendarParameter getParameter(String name) {
		Iterator<CalendarParameter> iterator = this.parameters.iterator();
		while (iterator.hasNext()) {
			CalendarParameter parameter = iterator.next();
			if (name.equalsIgnoreCase(parameter.name)) {
				return parameter;
			}
		}
		return null;
	}
}
