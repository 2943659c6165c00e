/*
 * Builds the localized repeat text from a RecurrenceInfo. format picks a string resource by freq
 * and interval, fills it with a list of days or months, then wraps the result with a count or an
 * until suffix. Day names come from DateUtils and are ordered from the rule's week start.
 */
package com.zendato.email.lite.blue.common.calendar.format;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.common.calendar.RecurrenceInfo;

import java.util.Calendar;

/**
 * The repeat line of the event view ("Weekly on Mon, Wed", "Every 2 days, until ...").
 */
public final class RecurrenceFormatter {

	private RecurrenceFormatter() {
	}

	/**
	 * Returns the text for the rule, or "" for a rule that repeats more often than daily or has no
	 * known FREQ.
	 */
	public static String format(Context context, Resources resources, RecurrenceInfo recurrence) {
		// An INTERVAL of 0 (not given), or anything below 1, is shown as 1 and picks the singular
		// resource.
		int interval = recurrence.interval > 1 ? recurrence.interval : 1;
		String text;
		switch (recurrence.freq) {
		case RecurrenceInfo.DAILY:
			text = (interval == 1)
					? resources.getString(R.string.recurrence_daily)
					: resources.getString(R.string.recurrence_every_days, interval);
			break;
		case RecurrenceInfo.WEEKLY: {
			String days = formatWeekDays(recurrence);
			text = (interval == 1)
					? resources.getString(R.string.recurrence_weekly, days)
					: resources.getString(R.string.recurrence_every_weeks, interval, days);
			break;
		}
		case RecurrenceInfo.MONTHLY:
			if (recurrence.byMonthDay != null) {
				String days = join(recurrence.byMonthDay);
				text = (interval == 1)
						? resources.getString(R.string.recurrence_monthly_days, days)
						: resources.getString(R.string.recurrence_every_months_days, interval, days);
			} else {
				text = (interval == 1)
						? resources.getString(R.string.recurrence_monthly)
						: resources.getString(R.string.recurrence_every_months, interval);
			}
			break;
		case RecurrenceInfo.YEARLY:
			// Month names are listed only for a one-year interval; with a larger interval BYMONTH
			// is left out of the text.
			if (interval == 1 && recurrence.byMonth != null) {
				StringBuilder months = new StringBuilder();
				for (int i = 0; i < recurrence.byMonth.length; i++) {
					if (i > 0) {
						months.append(", ");
					}
					// BYMONTH counts January as 1 while getMonthString counts it as 0, hence the
					// minus one.
					months.append(DateUtils.getMonthString(recurrence.byMonth[i] - 1, DateUtils.LENGTH_LONG));
				}
				text = resources.getString(R.string.recurrence_yearly_months, months.toString());
			} else {
				text = (interval == 1)
						? resources.getString(R.string.recurrence_yearly)
						: resources.getString(R.string.recurrence_every_years, interval);
			}
			break;
		default:
			return "";
		}

		// COUNT wins when both COUNT and UNTIL are set.
		if (recurrence.count > 0) {
			text = resources.getString(R.string.recurrence_count, text, recurrence.count);
		} else if (recurrence.until != null) {
			Time until = new Time(Time.TIMEZONE_UTC);
			until.parse(recurrence.until);
			int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_MONTH;
			// A date-only UNTIL is a calendar day, shown as it is written.
			if (until.allDay) {
				// Without FORMAT_UTC, midnight UTC of a date-only UNTIL would show as the previous
				// day in zones west of UTC; a DATE-TIME UNTIL is shown in the local zone.
				flags |= DateUtils.FORMAT_UTC;
			}
			text = resources.getString(R.string.recurrence_until, text,
					DateUtils.formatDateTime(context, until.toMillis(false), flags));
		}
		return text;
	}

	/**
	 * The BYDAY days (or the start's weekday when the rule names none) in week order from WKST,
	 * e.g. "Mon, Wed".
	 */
	private static String formatWeekDays(RecurrenceInfo recurrence) {
		int[] days = recurrence.byDay;
		if (days == null) {
			if (recurrence.startTime == null) {
				return "";
			}
			// normalize computes weekDay from the date fields and changes the caller's startTime
			// in place.
			recurrence.startTime.normalize(false);
			days = new int[] { recurrence.startTime.weekDay };
		}
		StringBuilder builder = new StringBuilder();
		// Walks the seven days starting at weekStart, e.g. from Monday (1): 1, 2, ... 6, then 0
		// for Sunday. The listed days therefore come out in week order, each at most once, and a
		// number outside 0 to 6 never matches.
		for (int offset = 0; offset < 7; offset++) {
			int day = (recurrence.weekStart + offset) % 7;
			for (int i = 0; i < days.length; i++) {
				if (days[i] == day) {
					if (builder.length() > 0) {
						builder.append(", ");
					}
					// Calendar.SUNDAY is 1 while these day numbers start at 0 for Sunday, hence
					// the shift.
					builder.append(DateUtils.getDayOfWeekString(day + Calendar.SUNDAY, DateUtils.LENGTH_MEDIUM));
					break;
				}
			}
		}
		return builder.toString();
	}

	private static String join(int[] numbers) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < numbers.length; i++) {
			if (i > 0) {
				builder.append(", ");
			}
			builder.append(numbers[i]);
		}
		return builder.toString();
	}
}
