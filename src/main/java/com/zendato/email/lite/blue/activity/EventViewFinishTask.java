/*
 * Holds the activity until run; finishWithTransition is a static helper of that activity, so the
 * runnable only passes it along.
 */
package com.zendato.email.lite.blue.activity;

/**
 * Closes the calendar event view with its transition; posted by the view's back key.
 */
final class EventViewFinishTask implements Runnable {
    final MailCalendarEventViewActivity activity;
    
    EventViewFinishTask(MailCalendarEventViewActivity mailcalendareventviewactivity)
    {
        activity = mailcalendareventviewactivity;
    }

    @Override
    public final void run()
    {
        MailCalendarEventViewActivity.finishWithTransition(activity);
    }
}
