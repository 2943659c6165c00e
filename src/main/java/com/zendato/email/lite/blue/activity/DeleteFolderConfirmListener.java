/*
 * Dialog listener that asks the controller to delete the selected folder after confirmation.
 */
package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.OnDialogButtonListener;

/**
 * OK on the delete question deletes the selected folder on the server and leaves edit mode; the
 * list is reloaded when the controller reports the change.
 */
final class DeleteFolderConfirmListener implements OnDialogButtonListener {
    final MailFolderListFragment fragment;

    DeleteFolderConfirmListener(MailFolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE && fragment.selectedFolderId != -1L) {
            // Copied before setEditing(false), so the id sent is the one confirmed, whatever
            // setEditing does.
            final long folderId = fragment.selectedFolderId;
            fragment.setEditing(false);
            // The refresh indicator shows while the server delete runs.
            fragment.swipeRefresh.setRefreshing(true);
            fragment.folderController.deleteMailboxEntry(fragment.accountId, folderId);
        }
        // Every button closes the dialog, including when no folder is selected.
        dialog.dismiss();
    }
}
