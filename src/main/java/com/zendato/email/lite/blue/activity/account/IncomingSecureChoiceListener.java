/*
 * Handles a pick in the incoming security dialog. The item's integer value indexes the port table
 * for the fragment's protocol, then the port field, button label and stored security index are
 * updated and the dialog closes.
 */
package com.zendato.email.lite.blue.activity.account;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.LabeledItem;
import com.zendato.email.lite.blue.view.ListItem;
import com.zendato.email.lite.blue.view.OnItemSelectedListener;

final class IncomingSecureChoiceListener implements OnItemSelectedListener {
    /*package*/ final SecureButtonClickListener parent;

    /*package*/ IncomingSecureChoiceListener(SecureButtonClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onItemSelected(DialogInterface dialog, ListItem item) {
    	LabeledItem optionItem = (LabeledItem)item;
        // This index must fall within the port arrays, or the lookup below throws.
        int which = ((Integer)optionItem.value).intValue();

        // 0 = POP3, 1 = IMAP
        switch (parent.fragment.protocolType) {
        case 0:
            parent.fragment.incomingPortEdit.setText(Integer.toString(MailAccountSetupAccountManualFragment.pop3Ports[which]));
            break;
        case 1:
            parent.fragment.incomingPortEdit.setText(Integer.toString(MailAccountSetupAccountManualFragment.imapPorts[which]));
            break;
        // Any other protocol type leaves the port field as it was.
        default:
            break;
        }

        parent.fragment.incomingSecureButton.setText(optionItem.label);

        MailAccountSetupAccountManualFragment.setIncomingSecurityIndex(parent.fragment, which);

        dialog.dismiss();
    }
}
