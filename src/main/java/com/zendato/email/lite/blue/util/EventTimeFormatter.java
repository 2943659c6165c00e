/*
 * Turns an event's start and end milliseconds into display text with DateUtils.formatDateRange.
 * One overload builds the date line with weekday and year. The other builds the time line,
 * following the device's 12 or 24 hour setting. Both share a private helper that makes a fresh
 * Formatter on every call, and linkify marks the web addresses, e-mail addresses and phone numbers
 * in a location string.
 */
package com.zendato.email.lite.blue.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.util.Linkify;

import java.util.Formatter;
import java.util.Locale;

/**
 * The "when" lines of a calendar event: its date line and its time line.
 */
public final class EventTimeFormatter {

	private EventTimeFormatter() {
	}

	/**
	 * The date line of an event in the given zone. An all-day event's times are UTC days, so they
	 * are shown in UTC.
	 */
	public static String formatEventTime(Context context, long startMillis, long endMillis, String timeZone,
			boolean allDay) {
		int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR;
		if (allDay) {
			// FORMAT_UTC together with the UTC zone keeps a midnight-to-midnight UTC range on its
			// own date; shown in a zone behind UTC it would start on the day before.
			flags |= DateUtils.FORMAT_UTC;
			timeZone = "UTC";
		}
		return format(context, startMillis, endMillis, flags, timeZone);
	}

	/**
	 * The time line of an event (its start and end times) in the given zone.
	 */
	public static String formatEventTime(Context context, long startMillis, long endMillis, String timeZone) {
		int flags = DateUtils.FORMAT_SHOW_TIME;
		// Without FORMAT_24HOUR, DateUtils shows 12-hour times.
		if (DateFormat.is24HourFormat(context)) {
			flags |= DateUtils.FORMAT_24HOUR;
		}
		return format(context, startMillis, endMillis, flags, timeZone);
	}

	/**
	 * An event's location with its web addresses, e-mail addresses and phone numbers made links.
	 */
	public static Spannable linkify(String text) {
		SpannableString spannable = new SpannableString(text);
		Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		return spannable;
	}

	private static String format(Context context, long startMillis, long endMillis, int flags, String timeZone) {
		// A new Formatter per call, since formatDateRange appends to the formatter it is given and
		// a shared one would carry text from earlier calls.
		Formatter formatter = new Formatter(new StringBuilder(50), Locale.getDefault());
		return DateUtils.formatDateRange(context, formatter, startMillis, endMillis, flags, timeZone).toString();
	}
}
