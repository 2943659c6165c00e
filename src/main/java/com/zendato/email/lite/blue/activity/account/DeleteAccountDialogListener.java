/*
 * Handles the answer to the delete-account confirmation. On the positive button it puts a progress
 * dialog with a deleting message on the owning fragment, then starts an AccountDeleteTask and
 * stores it in the fragment's folderTask field. The confirmation dialog is dismissed whichever
 * button was pressed.
 */
package com.zendato.email.lite.blue.activity.account;

import android.content.DialogInterface;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.view.DialogFactory;
import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class DeleteAccountDialogListener
        implements OnDialogButtonListener {
    final OptionButtonClickListener owner;

    DeleteAccountDialogListener(OptionButtonClickListener optionButtonClickListener) {
        this.owner = optionButtonClickListener;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // Any other button just closes the dialog.
        if (paramInt == DialogInterface.BUTTON_POSITIVE) {
            // The progress dialog goes into the fragment's popup field so it stays reachable after
            // this listener returns. It is shown before the delete task starts.
            this.owner.fragment.popup = DialogFactory.progressDialogWithMessage(this.owner.fragment.activity, R.layout.dialog_progress);
            ((TextView) this.owner.fragment.popup.findViewById(R.id.text_progress_message)).setText(R.string.status_progress_deleting);
            this.owner.fragment.popup.show();
            this.owner.fragment.folderTask = new AccountDeleteTask(this.owner.fragment, (byte) 0);
            this.owner.fragment.folderTask.execute(new Void[0]);
        }
        paramDialogInterface.dismiss();
    }
}
