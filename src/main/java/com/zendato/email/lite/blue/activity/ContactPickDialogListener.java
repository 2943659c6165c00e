/*
 * Receives the result of the multi-choice dialog that ContactSuggestionClickListener opens for
 * group members with several addresses. It adds each ticked address to the recipient field
 * recorded when the dialog was built, reaching the compose screen through the parent listener.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.MultiChoiceItem;
import com.zendato.email.lite.blue.view.OnItemsSelectedListener;
import com.zendato.email.lite.blue.view.RecipientItem;

import java.util.List;

final class ContactPickDialogListener implements OnItemsSelectedListener {
    /**
     * Holds the recipient field index captured when the dialog was created (0 To, 1 Cc, 2 Bcc, as
     * in the suggestion switch). Moving focus to another field afterwards therefore does not
     * redirect the selection.
     */
    private final int listType;
    final ContactSuggestionClickListener parent;
    ContactPickDialogListener(ContactSuggestionClickListener contactsuggestionclickllistener, int i_type) 
    {
     parent = contactsuggestionclickllistener;
     listType = i_type;
    }
    @Override
    public final void onItemsSelected(DialogInterface dialoginterface, int i_which, List list)
    {
        // Only the positive button adds recipients; the dialog is dismissed for every button.
        if (i_which == DialogInterface.BUTTON_POSITIVE)
        {
            for (MultiChoiceItem listItem : (List<MultiChoiceItem>) list)
            {
               RecipientItem recipientItem = (RecipientItem)listItem;
               MailMessageCompose.addRecipientFromSearch(parent.compose, listType, recipientItem.address, recipientItem.name);                
            }

        }
        dialoginterface.dismiss();
    }
}
