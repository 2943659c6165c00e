/*
 * Button handler for AccountSetupTask's error dialogs for codes other than 8. It keeps the task,
 * but any button only dismisses the dialog.
 */
package com.zendato.email.lite.blue.activity.account;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.OnDialogButtonListener;

// メッセージダイアログを消すリスナ
final class DialogDismissListenerAlt implements OnDialogButtonListener
{
    final AccountSetupTask task;
    
    DialogDismissListenerAlt(AccountSetupTask task)
    {
        this.task = task;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
