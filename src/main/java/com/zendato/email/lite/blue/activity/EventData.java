/*
 * Mutable holder filled field by field while the event is parsed, and read by the event view; only
 * the constructor and canRespond carry logic.
 */
package com.zendato.email.lite.blue.activity;

import java.util.ArrayList;

import com.zendato.email.lite.blue.common.calendar.CalendarComponent;

/**
 * The event shown by the calendar event view, read from the attachment's VEVENT by
 * CalendarParseTask. attendees starts empty; organizer and userAttendee stay null until found.
 */
final class EventData {
    public EventData(CalendarComponent component) {
        this.organizer = null;
        // attendees is never null after construction, so readers need no check.
        this.attendees = new ArrayList();
        this.userAttendee = null;
        // The parsed component is kept alongside the fields read from it.
        this.component = component;
    }

    /**
     * True when the account's own address is among the attendees, so it can answer.
     */
    public final boolean canRespond() {
        return this.userAttendee != null;
    }

    public String status;
    public String uid;
    public String title;
    public String location;
    public String description;
    public String timeZone;
    public String durationText;
    public String rrule;
    public String rdate;
    public String exrule;
    public String exdate;
    public long startMillis;
    public long endMillis;
    public boolean allDay;
    public StringPair organizer;
    public ArrayList attendees;
    /**
     * canRespond depends on this field alone, not on attendees.
     */
    public ListEntry userAttendee;
    public CalendarComponent component;
}
