/*
 * Applies a sender chosen in the account dialog to the compose screen, which it reaches through
 * the parent AccountPickerClickListener. It swaps the current account and refreshes the From text.
 * It moves the automatic Bcc address from the old account to the new one, according to bit 0x80 of
 * each account's flags, and then shows the new account's signature.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.ListItem;
import com.zendato.email.lite.blue.view.OnItemSelectedListener;
import com.zendato.email.lite.blue.view.SenderItem;

final class AccountSelectionListener implements OnItemSelectedListener {
   
	final AccountPickerClickListener parent;
	AccountSelectionListener(AccountPickerClickListener accountpickerclicklistener)
	{
		parent = accountpickerclicklistener;
	}
    
    @Override
    public final void onItemSelected(DialogInterface dialog, ListItem senderitem)
    {
        // Both values describe the old account, so they must be read before the account field is
        // replaced below; otherwise the old Bcc address could not be removed.
        boolean useBcc = (parent.compose.account.flags & 0x80) != 0;
        String fromAddress = parent.compose.account.emailAddress;
        SenderItem senderitem1 = (SenderItem)senderitem;     
        parent.compose.account = parent.compose.accountStore.getAccountByName(senderitem1.displayName);
        MailMessageCompose.applyAccount(parent.compose, parent.compose.account);
        parent.compose.fromText.setText(MailMessageCompose.buildFromText(parent.compose, senderitem1.emailAddress));
        if (useBcc)
            parent.compose.bccAddressField.removeAddress(fromAddress);
        if ((parent.compose.account.flags & 0x80) != 0)
            parent.compose.bccAddressField.addAddress(parent.compose.account.emailAddress, null);
        // Marks the Bcc field changed on every selection, whether or not an address was added or
        // removed.
        parent.compose.bccAddressField.setChanged(true);
        MailMessageCompose.showSignature(parent.compose, parent.compose.account.signature);
    }
}
