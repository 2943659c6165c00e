/*
 * Parsed form of a recurrence rule: setRule splits the RRULE text into fields, the caller sets
 * startTime separately, and the formatter reads both. Day numbers are the indexes of DAY_NAMES, 0
 * for Sunday through 6 for Saturday, which is the numbering of Time.SUNDAY to Time.SATURDAY; freq
 * uses the constants declared here.
 */
package com.zendato.email.lite.blue.common.calendar;

import android.text.format.Time;

/**
 * An RRULE value taken apart (FREQ, INTERVAL, COUNT, UNTIL, BYDAY, BYMONTHDAY, BYMONTH, WKST),
 * with the event's start, for the recurrence text.
 */
public final class RecurrenceInfo {

	public static final int SECONDLY = 1;
	public static final int MINUTELY = 2;
	public static final int HOURLY = 3;
	public static final int DAILY = 4;
	public static final int WEEKLY = 5;
	public static final int MONTHLY = 6;
	public static final int YEARLY = 7;

	/**
	 * The index of each code is its day number, so the order must stay Sunday first.
	 */
	private static final String[] DAY_NAMES = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };

	/** The event's first start; the text falls back on it where the rule names no day. */
	public Time startTime;

	/** One of the constants above, 0 when the rule has no known FREQ. */
	public int freq;
	/** INTERVAL, 0 when not given (which means 1). */
	public int interval;
	/** COUNT, 0 when not given. */
	public int count;
	/** UNTIL as written (a DATE or DATE-TIME value), null when not given. */
	public String until;
	/** BYDAY days as Time.SUNDAY..Time.SATURDAY (an ordinal such as the 2 of "2MO" is dropped). */
	public int[] byDay;
	/**
	 * BYMONTHDAY numbers, with a leading "+" dropped and a "-" kept; null when not given.
	 */
	public int[] byMonthDay;
	/**
	 * BYMONTH numbers, 1 for January; null when not given.
	 */
	public int[] byMonth;
	/** WKST as Time.SUNDAY..Time.SATURDAY; Monday when not given. */
	public int weekStart = Time.MONDAY;

	public RecurrenceInfo() {
	}

	/**
	 * Reads an RRULE value such as "FREQ=WEEKLY;UNTIL=20250101T000000Z;BYDAY=MO,WE". Unknown
	 * parts are skipped; a bad number or day throws IllegalArgumentException.
	 */
	public final void setRule(String rule) {
		// Every field but startTime is reset first, so a second call keeps nothing of the previous
		// rule.
		this.freq = 0;
		this.interval = 0;
		this.count = 0;
		this.until = null;
		this.byDay = null;
		this.byMonthDay = null;
		this.byMonth = null;
		this.weekStart = Time.MONDAY;

		// An empty rule gives one empty part with no '=', which is skipped and leaves freq at 0.
		String[] parts = rule.trim().split(";");
		for (int i = 0; i < parts.length; i++) {
			int equals = parts[i].indexOf('=');
			if (equals == -1) {
				continue;
			}
			// Names are matched ignoring case and surrounding spaces; a repeated name overwrites
			// the earlier value.
			String name = parts[i].substring(0, equals).trim().toUpperCase();
			String value = parts[i].substring(equals + 1).trim();
			if (name.equals("FREQ")) {
				this.freq = parseFreq(value.toUpperCase());
			} else if (name.equals("INTERVAL")) {
				this.interval = Integer.parseInt(value);
			} else if (name.equals("COUNT")) {
				this.count = Integer.parseInt(value);
			} else if (name.equals("UNTIL")) {
				this.until = value;
			} else if (name.equals("BYDAY")) {
				String[] days = value.split(",");
				this.byDay = new int[days.length];
				for (int j = 0; j < days.length; j++) {
					String day = days[j].trim().toUpperCase();
					if (day.length() < 2) {
						throw new IllegalArgumentException("Bad BYDAY value: " + value);
					}
					// Only the last two letters name the day, so "2MO" and "-1FR" become MO and
					// FR, while a one-letter item throws.
					this.byDay[j] = parseDay(day.substring(day.length() - 2));
				}
			} else if (name.equals("BYMONTHDAY")) {
				this.byMonthDay = parseNumbers(value);
			} else if (name.equals("BYMONTH")) {
				this.byMonth = parseNumbers(value);
			} else if (name.equals("WKST")) {
				this.weekStart = parseDay(value.toUpperCase());
			}
		}
	}

	private static int parseFreq(String value) {
		if (value.equals("SECONDLY")) {
			return SECONDLY;
		} else if (value.equals("MINUTELY")) {
			return MINUTELY;
		} else if (value.equals("HOURLY")) {
			return HOURLY;
		} else if (value.equals("DAILY")) {
			return DAILY;
		} else if (value.equals("WEEKLY")) {
			return WEEKLY;
		} else if (value.equals("MONTHLY")) {
			return MONTHLY;
		} else if (value.equals("YEARLY")) {
			return YEARLY;
		}
		return 0;
	}

	/**
	 * Returns the index in DAY_NAMES; the value must already be upper case, as both callers make
	 * it.
	 */
	private static int parseDay(String value) {
		for (int i = 0; i < DAY_NAMES.length; i++) {
			if (DAY_NAMES[i].equals(value)) {
				return i;
			}
		}
		throw new IllegalArgumentException("Bad day: " + value);
	}

	/**
	 * Each comma item becomes one int, e.g. "1,+15,-1" gives 1, 15, -1; an empty item makes
	 * parseInt throw NumberFormatException.
	 */
	private static int[] parseNumbers(String value) {
		String[] items = value.split(",");
		int[] numbers = new int[items.length];
		for (int i = 0; i < items.length; i++) {
			String item = items[i].trim();
			if (item.startsWith("+")) {
				item = item.substring(1);
			}
			numbers[i] = Integer.parseInt(item);
		}
		return numbers;
	}
}
