/*
 * Immutable value holder: the three strings are set once by the constructor and are neither parsed
 * nor checked here.
 */
package com.zendato.email.lite.blue.activity;

/**
 * One STANDARD or DAYLIGHT rule of a VTIMEZONE: its TZOFFSETTO, TZOFFSETFROM and DTSTART values
 * as written.
 */
final class TimeZoneRule {
    public final String offsetTo;
    public final String offsetFrom;
    public final String dtStart;

    TimeZoneRule(String offsetTo, String offsetFrom, String dtStart) {
        this.offsetTo = offsetTo;
        this.offsetFrom = offsetFrom;
        this.dtStart = dtStart;
    }
}
