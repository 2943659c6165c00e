/*
 * Static helper that reads the recurrence properties of a CalendarComponent and puts their
 * unescaped values into ContentValues; it only adds keys and never removes any that are already
 * there.
 */
package com.zendato.email.lite.blue.common.calendar;

import android.content.ContentValues;

import java.util.Iterator;
import java.util.List;

/**
 * Copies an event's recurrence lines into the values of a calendar event (the keys "rrule",
 * "rdate", "exrule" and "exdate" of the calendar provider and of its insert intent).
 */
public final class RecurrenceExtractor {

	private RecurrenceExtractor() {
	}

	/**
	 * Puts each of RRULE, RDATE, EXRULE and EXDATE that the event has into values; several lines of
	 * one name are joined with "\n". Returns true when at least one was found.
	 */
	public static boolean extract(CalendarComponent event, ContentValues values) {
		boolean found = false;
		// |= is used rather than ||, so all four names are copied even after an earlier one is
		// found.
		found |= copy(event, "RRULE", values, "rrule");
		found |= copy(event, "RDATE", values, "rdate");
		found |= copy(event, "EXRULE", values, "exrule");
		found |= copy(event, "EXDATE", values, "exdate");
		return found;
	}

	private static boolean copy(CalendarComponent event, String name, ContentValues values, String key) {
		List<CalendarProperty> properties = event.getProperties(name);
		// A null list means the name is absent and the key is left unset; a non-null empty list
		// still puts "" and counts as found.
		if (properties == null) {
			return false;
		}
		StringBuilder builder = new StringBuilder();
		Iterator<CalendarProperty> iterator = properties.iterator();
		while (iterator.hasNext()) {
			if (builder.length() > 0) {
				builder.append('\n');
			}
			builder.append(iterator.next().getValue());
		}
		values.put(key, builder.toString());
		return true;
	}
}
