/*
 * Applies a pick in the outgoing security dialog. The item's integer value indexes smtpPorts to
 * fill the port field, then the button label and stored outgoing security index are updated and
 * the dialog closes.
 */
package com.zendato.email.lite.blue.activity.account;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.LabeledItem;
import com.zendato.email.lite.blue.view.ListItem;
import com.zendato.email.lite.blue.view.OnItemSelectedListener;

final class OutgoingSecureChoiceListener implements OnItemSelectedListener {
    /*package*/ final SecureButtonClickListener parent;

    /*package*/ OutgoingSecureChoiceListener(SecureButtonClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onItemSelected(DialogInterface dialog, ListItem item) {
    	LabeledItem optionItem = (LabeledItem)item;
        // The value must be an Integer within smtpPorts' bounds, or the cast or lookup throws.
        int which = ((Integer)optionItem.value).intValue();

        parent.fragment.outgoingPortEdit.setText(Integer.toString(MailAccountSetupAccountManualFragment.smtpPorts[which]));

        parent.fragment.outgoingSecureButton.setText(optionItem.label);

        MailAccountSetupAccountManualFragment.setOutgoingSecurityIndex(parent.fragment, which);

        dialog.dismiss();
    }

}
