/*
 * When an address entry is picked from the popup, shows the contact for that entry's name and
 * address, anchored to the view given at construction.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.view.AddressEntry;
import com.zendato.email.lite.blue.view.AddressSelectListener;

final class PopupAnchorListener
implements AddressSelectListener {
    PopupAnchorListener(MailMessageViewFragment fragment, View view) {
        this.fragment = fragment;
        // The anchor is captured once, so every selection positions against the same view.
        this.anchorView = view;
    }

    @Override
    public final void onEntrySelected(AddressEntry addressEntry) {
        MailMessageViewFragment.showContact(this.fragment, this.anchorView, addressEntry.name, addressEntry.address);
    }

    private final View anchorView;
    final MailMessageViewFragment fragment;
}
