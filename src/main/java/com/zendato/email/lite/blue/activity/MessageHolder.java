/*
 * Plain holder with public fields and no behaviour; all three fields stay null until set.
 */
package com.zendato.email.lite.blue.activity;

/**
 * The VTIMEZONE of the calendar file being read: its TZID and its standard and daylight rules,
 * used when the event's TZID is not a zone the platform knows.
 */
final class MessageHolder 
{
	public String tzid;
	public TimeZoneRule standard;
	public TimeZoneRule daylight;

	MessageHolder() 
	{
	}
}
