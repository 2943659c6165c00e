package com.zendato.email.lite.blue.activity;

import android.content.Intent;
import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.DialogFactory;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Click handler for the calendar event screen: the left title button closes the screen, and the
 * launch button hands the event to a calendar app as an insert request.
 */
final class MailCalendarEventClickListener
  implements View.OnClickListener
{
  final MailCalendarEventViewActivity activity;

  MailCalendarEventClickListener(MailCalendarEventViewActivity paramMailCalendarEventViewActivity)
  {
    this.activity = paramMailCalendarEventViewActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case R.id.btn_title_left:
      MailCalendarEventViewActivity.finishWithTransition(this.activity);
      break;
    case R.id.launch_custom_app_button:
      try
      {
        Intent localIntent = new Intent("android.intent.action.INSERT");
        localIntent.setType("vnd.android.cursor.item/event");
        localIntent.putExtra("title", this.activity.eventData.title);
        localIntent.putExtra("eventLocation", this.activity.eventData.location);
        localIntent.putExtra("description", MailCalendarEventViewActivity.convertEscapedNewlines(this.activity.eventData.description));
        // Both calendars use the event's time zone, but only their epoch millis are read back, so
        // the extras carry beginTime and endTime unchanged.
        GregorianCalendar localGregorianCalendar1 = new GregorianCalendar(TimeZone.getTimeZone(this.activity.eventData.timeZone));
        GregorianCalendar localGregorianCalendar2 = new GregorianCalendar(TimeZone.getTimeZone(this.activity.eventData.timeZone));
        localGregorianCalendar1.setTimeInMillis(this.activity.eventData.startMillis);
        localGregorianCalendar2.setTimeInMillis(this.activity.eventData.endMillis);
        localIntent.putExtra("beginTime", localGregorianCalendar1.getTimeInMillis());
        localIntent.putExtra("endTime", localGregorianCalendar2.getTimeInMillis());
        localIntent.putExtra("allDay", this.activity.eventData.allDay);
        localIntent.putExtra("rrule", this.activity.eventData.rrule);
        localIntent.putExtra("rdate", this.activity.eventData.rdate);
        localIntent.putExtra("exrule", this.activity.eventData.exrule);
        localIntent.putExtra("exdate", this.activity.eventData.exdate);
        // The calendar app opens in its own task.
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(localIntent);
      }
      catch (Exception localException)
      {
        DebugLog.error("MailImageViewActivity", "mOnClickTitleBtnListener.onClick - Exception=" + localException.getMessage(), localException);
        DialogFactory.messageDialog(this.activity, null, localException.getMessage(), 4278190080L, null).show();
      }
      break;
    default:
      break;
    }
  }
}
