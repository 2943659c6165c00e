/*
 * Opens the contact behind a calendar event field on click, resolving the string pair anew on each
 * click and passing the pair's fallback to the activity's show-or-add contact step.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

final class CalendarEventClickListener2 implements View.OnClickListener {
    final CalendarParseTask parseTask;

    CalendarEventClickListener2(CalendarParseTask parseTask, StringPair pair) {
        this.parseTask = parseTask;
        this.pair = pair;
    }

    @Override
    public final void onClick(View view) {
        MailCalendarEventViewActivity.showContactOrAskToAdd(parseTask.activity, view, pair
                .resolve(), pair.fallback);
    }

    private final StringPair pair;
}
