/*
 * Applies a pick in the outgoing authentication dialog. The label goes on the fragment's auth
 * button, the item's value is stored as outgoingAuthType, and the dialog closes.
 */
package com.zendato.email.lite.blue.activity.account;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.LabeledItem;
import com.zendato.email.lite.blue.view.ListItem;
import com.zendato.email.lite.blue.view.OnItemSelectedListener;

final class OutgoingAuthChoiceListener implements OnItemSelectedListener {
    /*package*/ final SecureButtonClickListener parent;

    /*package*/ OutgoingAuthChoiceListener(SecureButtonClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onItemSelected(DialogInterface dialog, ListItem item) {
    	LabeledItem optionItem = (LabeledItem)item;

        parent.fragment.outgoingAuthButton.setText(optionItem.label);

        // Items from getAuthItems must carry String values, or this cast throws.
        parent.fragment.outgoingAuthType = (String)optionItem.value;
        dialog.dismiss();
    }
}
