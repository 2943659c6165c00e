/*
 * Shared click listener for attendee rows that reads everything it needs from the clicked view's
 * tag.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

/**
 * Click on an attendee row of the event view: the row's tag is its ListEntry, whose contact is
 * shown, or offered to be added when unknown.
 */
final class ContactClickListener implements View.OnClickListener {
    final MailCalendarEventViewActivity activity;

    ContactClickListener(MailCalendarEventViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Every attendee row must carry a ListEntry tag: another type throws ClassCastException,
        // and a missing tag a NullPointerException.
        ListEntry entry = (ListEntry) view.getTag();
        MailCalendarEventViewActivity.showContactOrAskToAdd(this.activity, view, entry.getDisplayName(), entry.address);
    }
}
