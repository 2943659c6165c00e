/*
 * Lazy lookup table from Windows zone names to Olson ids. initialize must run before any lookup,
 * after which mapTimeZoneId answers by trimming and lowercasing the name. Both methods synchronize
 * on the class, and the map is filled in a local before it is published, so a lookup sees either
 * no table or a complete one.
 */
package com.zendato.email.lite.blue.common.calendar;

import java.util.HashMap;

/**
 * Maps the zone names that Windows mail and calendar programs write in TZID ("Tokyo Standard
 * Time") to the Olson ids the platform knows ("Asia/Tokyo"). Each name maps to the zone of the
 * region that the name stands for as a whole.
 */
public final class TimeZoneMapper {

	/**
	 * A flat list of pairs, with the name at an even index and its id at the next odd index; the
	 * length must stay even, or initialize reads past the end and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final String[] ZONES = {
		"Dateline Standard Time", "Etc/GMT+12",
		"Hawaiian Standard Time", "Pacific/Honolulu",
		"Alaskan Standard Time", "America/Anchorage",
		"Pacific Standard Time", "America/Los_Angeles",
		"US Mountain Standard Time", "America/Phoenix",
		"Mountain Standard Time", "America/Denver",
		"Central America Standard Time", "America/Guatemala",
		"Central Standard Time", "America/Chicago",
		"Central Standard Time (Mexico)", "America/Mexico_City",
		"Canada Central Standard Time", "America/Regina",
		"SA Pacific Standard Time", "America/Bogota",
		"Eastern Standard Time", "America/New_York",
		"US Eastern Standard Time", "America/Indiana/Indianapolis",
		"Venezuela Standard Time", "America/Caracas",
		"Atlantic Standard Time", "America/Halifax",
		"Pacific SA Standard Time", "America/Santiago",
		"Newfoundland Standard Time", "America/St_Johns",
		"E. South America Standard Time", "America/Sao_Paulo",
		"Argentina Standard Time", "America/Argentina/Buenos_Aires",
		"Greenland Standard Time", "America/Godthab",
		"Azores Standard Time", "Atlantic/Azores",
		"UTC", "UTC",
		"GMT Standard Time", "Europe/London",
		"Greenwich Standard Time", "Atlantic/Reykjavik",
		"W. Europe Standard Time", "Europe/Berlin",
		"Central Europe Standard Time", "Europe/Budapest",
		"Romance Standard Time", "Europe/Paris",
		"Central European Standard Time", "Europe/Warsaw",
		"W. Central Africa Standard Time", "Africa/Lagos",
		"GTB Standard Time", "Europe/Bucharest",
		"E. Europe Standard Time", "Europe/Chisinau",
		"Egypt Standard Time", "Africa/Cairo",
		"FLE Standard Time", "Europe/Kiev",
		"Israel Standard Time", "Asia/Jerusalem",
		"South Africa Standard Time", "Africa/Johannesburg",
		"Turkey Standard Time", "Europe/Istanbul",
		"Arabic Standard Time", "Asia/Baghdad",
		"Arab Standard Time", "Asia/Riyadh",
		"Russian Standard Time", "Europe/Moscow",
		"E. Africa Standard Time", "Africa/Nairobi",
		"Iran Standard Time", "Asia/Tehran",
		"Arabian Standard Time", "Asia/Dubai",
		"Pakistan Standard Time", "Asia/Karachi",
		"India Standard Time", "Asia/Kolkata",
		"Nepal Standard Time", "Asia/Kathmandu",
		"Bangladesh Standard Time", "Asia/Dhaka",
		"SE Asia Standard Time", "Asia/Bangkok",
		"China Standard Time", "Asia/Shanghai",
		"Singapore Standard Time", "Asia/Singapore",
		"Taipei Standard Time", "Asia/Taipei",
		"W. Australia Standard Time", "Australia/Perth",
		"Tokyo Standard Time", "Asia/Tokyo",
		"Korea Standard Time", "Asia/Seoul",
		"Cen. Australia Standard Time", "Australia/Adelaide",
		"AUS Central Standard Time", "Australia/Darwin",
		"E. Australia Standard Time", "Australia/Brisbane",
		"AUS Eastern Standard Time", "Australia/Sydney",
		"West Pacific Standard Time", "Pacific/Port_Moresby",
		"Tasmania Standard Time", "Australia/Hobart",
		"New Zealand Standard Time", "Pacific/Auckland",
		"Tonga Standard Time", "Pacific/Tongatapu",
	};

	/**
	 * null until initialize runs; the map is not changed after it is published.
	 */
	private static HashMap<String, String> zoneMap = null;

	private TimeZoneMapper() {
	}

	/**
	 * Builds the table; later calls do nothing.
	 */
	public static synchronized void initialize() {
		if (zoneMap == null) {
			HashMap<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < ZONES.length; i += 2) {
				// Keys are stored in lower case so a lookup ignores the case the sender wrote,
				// e.g. "tokyo standard time" finds Asia/Tokyo; two names that differ only in case
				// would collide, and the later one would win.
				map.put(ZONES[i].toLowerCase(), ZONES[i + 1]);
			}
			zoneMap = map;
		}
	}

	/**
	 * The Olson id for a Windows zone name (compared ignoring case), or null when the name is not
	 * in the table or initialize() has not run.
	 */
	public static synchronized String mapTimeZoneId(String windowsName) {
		// A null name gives null here rather than a NullPointerException from trim.
		if (zoneMap == null || windowsName == null) {
			return null;
		}
		// Spaces around the name are trimmed before lowering, so " Romance Standard Time " still
		// maps to Europe/Paris; a name that is not listed, including any Olson id other than UTC,
		// gives null.
		return zoneMap.get(windowsName.trim().toLowerCase());
	}
}
