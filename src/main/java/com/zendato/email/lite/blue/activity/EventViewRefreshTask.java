package com.zendato.email.lite.blue.activity;

/**
 * Closes the calendar event view with its transition; posted by the view's back key.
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
        MailCalendarEventViewActivity.finishWithTransition(activity);
    }
}
