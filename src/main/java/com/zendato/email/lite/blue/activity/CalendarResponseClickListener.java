/*
 * Handles taps on the yes, maybe and no buttons of a calendar event view. When the activity's
 * helper reports status 0, it disables the response buttons and starts a SendResponseTask for the
 * tapped button, using the account's address and a response code. It then shows a short sending
 * toast. Taps made while the status is nonzero do nothing.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;
import android.widget.Toast;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.mail.EmailAddress;

final class CalendarResponseClickListener implements View.OnClickListener {
	final MailCalendarEventViewActivity activity;
	
	CalendarResponseClickListener(MailCalendarEventViewActivity activity){
		this.activity = activity;
	}
	
    @Override
    public final void onClick(View view) {
        // Status 0 is the only state in which a response is sent. The buttons are disabled before
        // any task is started, so a second tap cannot start a second task through this path.
        if (activity.helper.getStatus() == 0) {
        	MailCalendarEventViewActivity.setResponseButtonsEnabled(activity, false);

            switch (view.getId()) {
                case R.id.response_yes_button:

                	// Each answer is sent from the account's address and sender name: "yes" with
                	// response code 1, "maybe" with 4 and "no" with 2.
                	EmailAddress attendee = new EmailAddress(activity.account.emailAddress, activity.account.senderName);
                    new SendResponseTask(activity, activity.helper, attendee, 1).execute();
                    break;
                case R.id.response_maybe_button:{

                	EmailAddress organzier = new EmailAddress(activity.account.emailAddress, activity.account.senderName);
                    new SendResponseTask(activity, activity.helper, organzier, 4).execute();
                    break;
                }
                case R.id.response_no_button:{

                	EmailAddress organzier = new EmailAddress(activity.account.emailAddress, activity.account.senderName);
                    new SendResponseTask(activity, activity.helper, organzier, 2).execute();
                    break;
                }
            }

            // The toast is shown even when the view id matches none of the three cases. In that
            // case the buttons are still disabled and no task is started.
            Toast.makeText(activity, R.string.status_sending_messages, Toast.LENGTH_SHORT).show();
        }
    }
}
