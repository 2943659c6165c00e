/*
 * Handles a click on the sender control of the compose screen by opening a picker dialog. When the
 * screen has no alias suggestions, the dialog lists the stored accounts and sends the choice to
 * AccountSelectionListener, which reaches the same compose screen through this listener. Otherwise
 * the dialog lists the suggestions and sends the choice to AccountPickListener.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Dialog;
import android.view.View;

import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.view.ListDialogFactory;
import com.zendato.email.lite.blue.view.SenderItem;

import java.util.ArrayList;

final class AccountPickerClickListener implements View.OnClickListener {
    final MailMessageCompose compose;
    
    AccountPickerClickListener(MailMessageCompose mailmessagecompose)
    {
        compose = mailmessagecompose;
    }

    @Override
    public final void onClick(View v)
    {
        // The account list is built only when the suggestion list is empty, so suggestions take
        // precedence.
        if (compose.accountSuggestions.isEmpty())
        {
            EmailContent.Account aaccount[] = compose.accountStore.getAllAccounts();
            // With zero or one stored account there is nothing to choose from, so the click does
            // nothing.
            if (aaccount.length > 1)
            {
                ArrayList arraylist = new ArrayList();
                int selIndex = 0;
                for (int j = 0; j < aaccount.length; j++)
                {
                    EmailContent.Account account1 = aaccount[j];
                    // Preselects the row whose display name equals the current account's. If none
                    // matches, row 0 stays selected; if two accounts share a name, the later one
                    // wins.
                    if (compose.account.displayName.equals(account1.displayName))
                        selIndex = j;
                    arraylist.add(new SenderItem(account1.displayName, account1.emailAddress));
                }

                Dialog dlg = ListDialogFactory.showSenderList(compose, arraylist, selIndex, new AccountSelectionListener(this));   
                dlg.show();          
            }
        } else
        {    	
            ListDialogFactory.showAliasList(compose, compose.accountSuggestions, new AccountPickListener(this)).show();
        }
        
    }
}
