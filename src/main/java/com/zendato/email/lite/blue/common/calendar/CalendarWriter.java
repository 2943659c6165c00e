/*
 * Collects escaped and folded content lines in one builder. add may be called any number of times,
 * in the order the lines must appear, and toBytes encodes everything added so far as UTF-8 without
 * clearing it.
 */
package com.zendato.email.lite.blue.common.calendar;

import java.io.UnsupportedEncodingException;

/**
 * Builds an iCalendar file line by line: each "NAME:VALUE" line ends with CRLF and is folded so
 * that no physical line is longer than 75 octets of UTF-8.
 */
public final class CalendarWriter {

	private static final int MAX_LINE_OCTETS = 75;

	private final StringBuilder builder = new StringBuilder();

	public CalendarWriter() {
	}

	/**
	 * Adds the line "name:value". A null value adds nothing. The name may carry parameters
	 * ("ATTENDEE;PARTSTAT=ACCEPTED"). A line break in the value is written as the text escape "\n",
	 * since a content line cannot hold one; in the text values of UID, SUMMARY, LOCATION and
	 * DESCRIPTION, '\\', ';' and ',' are escaped too.
	 */
	public final void add(String name, String value) {
		if (value == null) {
			return;
		}
		if (name.equals("UID") || name.equals("SUMMARY") || name.equals("LOCATION") || name.equals("DESCRIPTION")) {
			// Backslashes are doubled first, so the backslashes of the escapes added after them
			// are not doubled again.
			value = value.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,");
		}
		// CRLF is merged before a lone CR is changed, so one line break becomes one "\n" escape,
		// not two.
		value = value.replace("\r\n", "\n").replace('\r', '\n').replace("\n", "\\n");
		String line = name + ":" + value;

		// octets counts the bytes of the current physical line; e.g. 80 ASCII characters give 75,
		// a fold, then the space plus 5, which makes 6.
		int octets = 0;
		int length = line.length();
		int index = 0;
		while (index < length) {
			int codePoint = line.codePointAt(index);
			int charCount = Character.charCount(codePoint);
			int size = utf8Length(codePoint);
			// A character is never split: when it does not fit, the line is folded before it and
			// the continuation starts with one space.
			if (octets + size > MAX_LINE_OCTETS) {
				this.builder.append("\r\n ");
				// The continuation's leading space counts toward the 75.
				octets = 1;
			}
			this.builder.append(line, index, index + charCount);
			octets += size;
			index += charCount;
		}
		this.builder.append("\r\n");
	}

	/**
	 * A surrogate pair arrives here as one code point, so a supplementary character counts as 4
	 * octets and is never split between lines.
	 */
	private static int utf8Length(int codePoint) {
		if (codePoint < 0x80) {
			return 1;
		} else if (codePoint < 0x800) {
			return 2;
		} else if (codePoint < 0x10000) {
			return 3;
		}
		return 4;
	}

	/**
	 * A parameter value, put in double quotes when it holds ',', ';' or ':'.
	 */
	public static String quote(String value) {
		if (value != null && (value.indexOf(',') != -1 || value.indexOf(';') != -1 || value.indexOf(':') != -1)) {
			return "\"" + value + "\"";
		}
		return value;
	}

	public final byte[] toBytes() {
		try {
			// Every Java platform must support UTF-8, so the catch only satisfies the checked
			// signature.
			return this.builder.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
