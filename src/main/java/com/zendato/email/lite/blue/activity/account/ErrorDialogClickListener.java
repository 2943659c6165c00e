/*
 * Button handler for the dialog CreateAccountTask2 shows when account creation fails; whichever
 * button is pressed, it only dismisses the dialog.
 */
package com.zendato.email.lite.blue.activity.account;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class ErrorDialogClickListener implements OnDialogButtonListener {

    final CreateAccountTask2 task;

    /**
     * 拡張コンストラクタ
     * 
     * @param task CreateAccountTask
     */
    ErrorDialogClickListener(CreateAccountTask2 task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
