package com.zendato.email.lite.blue.activity;

/**
 * Posts a refresh of the calendar event view onto whatever thread runs this Runnable.
 */
final class EventViewRefreshTask implements Runnable {
    final MailCalendarEventViewActivity activity;
    
    EventViewRefreshTask(MailCalendarEventViewActivity mailcalendareventviewactivity)
    {
        activity = mailcalendareventviewactivity;
    }

    @Override
    public final void run()
    {
        MailCalendarEventViewActivity.refreshEventView(activity);
    }
}
