/*
 * parse reads the whole stream, unfold turns it into logical lines, parseLine turns each one into
 * a CalendarProperty, and the private parse nests those under a stack of open components. Only the
 * first top-level VCALENDAR is returned; anything outside it is dropped.
 */
package com.zendato.email.lite.blue.common.calendar;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads an iCalendar (.ics) attachment into its components: folded lines are joined, each line is
 * split as NAME;PARAM=VALUE;...:VALUE, and BEGIN/END lines nest the components.
 */
public final class CalendarParser {

	private CalendarParser() {
	}

	/**
	 * Parses the content behind the URI (an attachment's content URI, read through the content
	 * resolver, as UTF-8) and returns its VCALENDAR component.
	 */
	public static CalendarComponent parse(Context context, Uri uri) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("No content for " + uri);
		}
		try {
			return parse(unfold(new BufferedReader(new InputStreamReader(in, "UTF-8"))));
		} finally {
			in.close();
		}
	}

	/**
	 * Joins folded lines: a line starting with a space or a tab continues the line before, without
	 * that first character. Empty lines are dropped.
	 */
	static List<String> unfold(BufferedReader reader) throws IOException {
		List<String> lines = new ArrayList<String>();
		StringBuilder current = null;
		String line;
		while ((line = reader.readLine()) != null) {
			// A byte-order mark is stripped only before the first line has been started.
			if (current == null && line.length() > 0 && line.charAt(0) == '\uFEFF') {
				line = line.substring(1);
			}
			if (line.length() > 0 && (line.charAt(0) == ' ' || line.charAt(0) == '\t')) {
				// A continuation before any line has been started has nothing to join and is
				// dropped. Example: "SUMMARY:Team me" then " eting" become "SUMMARY:Team meeting".
				if (current != null) {
					current.append(line, 1, line.length());
				}
				continue;
			}
			if (current != null && current.length() > 0) {
				lines.add(current.toString());
			}
			// An empty line also starts a new, empty builder, which is never added, so empty lines
			// vanish.
			current = new StringBuilder(line);
		}
		if (current != null && current.length() > 0) {
			lines.add(current.toString());
		}
		return lines;
	}

	private static CalendarComponent parse(List<String> lines) throws IOException {
		// The root has no name and only collects the top-level components; it always stays at the
		// bottom of the stack.
		CalendarComponent root = new CalendarComponent(null);
		LinkedList<CalendarComponent> stack = new LinkedList<CalendarComponent>();
		stack.addFirst(root);

		Iterator<String> iterator = lines.iterator();
		while (iterator.hasNext()) {
			CalendarProperty property = parseLine(iterator.next());
			// A line without a ':' is no content line; it is skipped.
			if (property == null) {
				continue;
			}
			if ("BEGIN".equalsIgnoreCase(property.getName())) {
				CalendarComponent component = new CalendarComponent(property.getValue().trim().toUpperCase());
				// A component is linked to its parent when it opens, so one that is never closed
				// still appears in the tree.
				stack.getFirst().addComponent(component);
				stack.addFirst(component);
			} else if ("END".equalsIgnoreCase(property.getName())) {
				// An END closes the innermost component; an END with nothing open is ignored.
				if (stack.size() > 1) {
					// The END value is not compared with the BEGIN name; any END closes the
					// innermost component.
					stack.removeFirst();
				}
			} else {
				stack.getFirst().addProperty(property);
			}
		}

		Iterator<CalendarComponent> components = root.getComponents().iterator();
		while (components.hasNext()) {
			CalendarComponent component = components.next();
			if ("VCALENDAR".equals(component.getName())) {
				return component;
			}
		}
		throw new IOException("No VCALENDAR component");
	}

	/**
	 * Splits one unfolded line. Quoted parameter values may hold ';', ':' and ','; the quotes are
	 * dropped from the parameter's value.
	 */
	static CalendarProperty parseLine(String line) {
		int length = line.length();
		int index = 0;
		// The name ends at the first ';' or ':'; a line with neither is rejected.
		while (index < length && line.charAt(index) != ';' && line.charAt(index) != ':') {
			index++;
		}
		if (index >= length) {
			return null;
		}
		String name = line.substring(0, index).trim().toUpperCase();
		List<CalendarParameter> parameters = new ArrayList<CalendarParameter>();

		// Example: for ATTENDEE;CN="Doe; J";RSVP=TRUE:mailto:x the name is ATTENDEE, the
		// parameters are CN = Doe; J and RSVP = TRUE, and the value is mailto:x.
		while (line.charAt(index) == ';') {
			index++;
			int nameStart = index;
			while (index < length && line.charAt(index) != '=' && line.charAt(index) != ';'
					&& line.charAt(index) != ':') {
				index++;
			}
			if (index >= length) {
				return null;
			}
			String parameterName = line.substring(nameStart, index).trim().toUpperCase();
			StringBuilder value = new StringBuilder();
			// A parameter with no '=' gets an empty value.
			if (line.charAt(index) == '=') {
				index++;
				boolean quoted = false;
				while (index < length) {
					char c = line.charAt(index);
					if (c == '"') {
						quoted = !quoted;
					} else if (!quoted && (c == ';' || c == ':')) {
						break;
					} else {
						value.append(c);
					}
					index++;
				}
				// Running off the end, for example inside an unclosed quote, rejects the whole
				// line.
				if (index >= length) {
					return null;
				}
			}
			parameters.add(new CalendarParameter(parameterName, value.toString()));
		}

		// The value is everything after the first unquoted ':', further colons included and
		// untrimmed.
		CalendarProperty property = new CalendarProperty(name, line.substring(index + 1));
		Iterator<CalendarParameter> iterator = parameters.iterator();
		while (iterator.hasNext()) {
			property.addParameter(iterator.next());
		}
		return property;
	}
}
