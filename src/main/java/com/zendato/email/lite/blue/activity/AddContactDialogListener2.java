/*
 * Handles the add-contact dialog. On the positive button it opens the system insert-or-edit
 * contact screen prefilled with the email and, where it adds something, the name; every button
 * dismisses the dialog.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class AddContactDialogListener2
implements OnDialogButtonListener {
    AddContactDialogListener2(MailMessageViewFragment fragment, String name, String email) {
        this.fragment = fragment;
        this.name = name;
        this.email = email;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // -1 is the value of DialogInterface.BUTTON_POSITIVE; any other button only dismisses.
        if (which == -1) {
            Intent intent = new Intent("android.intent.action.INSERT_OR_EDIT");
            intent.setType("vnd.android.cursor.item/contact");
            if (!TextUtils.isEmpty(this.name) && !this.email.equals(this.name)) {
                intent.putExtra("name", this.name);
            }
            // Only the email is trimmed; the name is passed as given.
            intent.putExtra("email", this.email.trim());
            this.fragment.startActivity(intent);
        }
        dialogInterface.dismiss();
    }

    private final String email;
    final MailMessageViewFragment fragment;
    private final String name;
}
