/*
 * Handles a tap in the address suggestion list. It passes the tapped entry to the popup's
 * AddressSelectListener, if any, then closes the popup shortly afterwards.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;
import android.widget.AdapterView;

final class AddressPopupItemClickListener
        implements AdapterView.OnItemClickListener
{
    final AddressPopupMenu popup;

    AddressPopupItemClickListener(AddressPopupMenu addresspopupmenu)
    {
        popup = addresspopupmenu;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Position i indexes entries directly, matching the adapter that showAt builds over the
        // same list.
        AddressEntry addressentry = (AddressEntry)popup.entries.get(i);
        if(popup.listener != null)
            popup.listener.onEntrySelected(addressentry);
        // Dismissal runs 200 ms later through PopupDismissRunnable, after the listener has already
        // received the entry.
        adapterview.postDelayed(new PopupDismissRunnable(this), 200L);
    }
}
