/*
 * Result listener for a calendar event request that re-enables the activity's response buttons on
 * both success and error, so the user can respond again whatever the outcome. The ids and error
 * text are ignored.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.controller.ResultListener;

final class CalendarEventListener implements ResultListener
{
  final MailCalendarEventViewActivity activity;
  
  CalendarEventListener(MailCalendarEventViewActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onResult(long accountId, long requestIds) {
    MailCalendarEventViewActivity.setResponseButtonsEnabled(activity, true);
  }
  
  public final void onResultError(long eventIds, long accountIds, String error) {
    MailCalendarEventViewActivity.setResponseButtonsEnabled(activity, true);
  }
}
