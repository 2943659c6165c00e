/*
 * Built by CalendarParser, which adds properties and nested components as it reads; callers then
 * walk the tree with getComponents and look up properties by name. Lookups scan the property list
 * in order, so the first match of a repeated name wins.
 */
package com.zendato.email.lite.blue.common.calendar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A BEGIN/END block of an iCalendar file (VCALENDAR, VEVENT, VTIMEZONE, STANDARD...) with its
 * properties in file order and the blocks nested in it.
 */
public final class CalendarComponent {

	private final String name;
	private final List<CalendarComponent> components = new ArrayList<CalendarComponent>();
	private final List<CalendarProperty> properties = new ArrayList<CalendarProperty>();

	CalendarComponent(String name) {
		this.name = name;
	}

	public final String getName() {
		return this.name;
	}

	public final List<CalendarComponent> getComponents() {
		// Returns the live list, not a copy, so a caller's changes show in the component.
		return this.components;
	}

	final void addComponent(CalendarComponent component) {
		this.components.add(component);
	}

	final void addProperty(CalendarProperty property) {
		this.properties.add(property);
	}

	/**
	 * The first property of that name (names are compared ignoring case), or null.
	 */
	public final CalendarProperty getProperty(String name) {
		Iterator<CalendarProperty> iterator = this.properties.iterator();
		while (iterator.hasNext()) {
			CalendarProperty property = iterator.next();
			if (name.equalsIgnoreCase(property.getName())) {
				return property;
			}
		}
		return null;
	}

	/**
	 * Every property of that name in file order, or null when there is none.
	 */
	public final List<CalendarProperty> getProperties(String name) {
		// The list is made only on the first match, so callers must test for null rather than for
		// an empty list.
		List<CalendarProperty> result = null;
		Iterator<CalendarProperty> iterator = this.properties.iterator();
		while (iterator.hasNext()) {
			CalendarProperty property = iterator.next();
			if (name.equalsIgnoreCase(property.getName())) {
				if (result == null) {
					result = new ArrayList<CalendarProperty>();
				}
				result.add(property);
			}
		}
		return result;
	}
}
