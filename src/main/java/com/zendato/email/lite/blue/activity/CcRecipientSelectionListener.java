/*
 * Adds the contacts ticked in a multi-choice dialog to the Cc field of the compose screen. Index 1
 * is the value ContactSuggestionClickListener maps to the Cc field; the To and Bcc listeners pass
 * 0 and 2.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.MultiChoiceItem;
import com.zendato.email.lite.blue.view.OnItemsSelectedListener;
import com.zendato.email.lite.blue.view.RecipientItem;

import java.util.List;

final class CcRecipientSelectionListener implements OnItemsSelectedListener {
    final MailMessageCompose compose;
    
    CcRecipientSelectionListener(MailMessageCompose mailmessagecompose)
    {
        compose = mailmessagecompose;
    }

    @Override
    public final void onItemsSelected(DialogInterface dialoginterface, int i_which, List list)
    {
        // Only the positive button adds recipients, and an empty selection adds nothing; every
        // button closes the dialog below.
        if (i_which == DialogInterface.BUTTON_POSITIVE)
        {
            for (MultiChoiceItem listItem : (List<MultiChoiceItem>) list)
            {
               // Every list item must be a RecipientItem; another MultiChoiceItem type throws
               // ClassCastException here.
               RecipientItem recipientItem = (RecipientItem)listItem;
               MailMessageCompose.addRecipientFromSearch(compose, 1, recipientItem.address, recipientItem.name);
            }

        }
        dialoginterface.dismiss();
    }
}
