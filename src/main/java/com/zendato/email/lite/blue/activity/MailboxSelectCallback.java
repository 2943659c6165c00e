/*
 * Returns a folder picked in the change-folder screen. Its id and display name are put into the
 * activity's launch intent, which is marked ACTION_EDIT and set as an OK result before the
 * activity goes back. Cancelling only goes back.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.content.Intent;

import com.zendato.email.lite.blue.FolderItem;
import com.zendato.email.lite.blue.activity.account.ChangeFolderCallback;

final class MailboxSelectCallback implements ChangeFolderCallback {

    final MailOptionResultActivity activity;

    MailboxSelectCallback(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        activity.onBackPressed();
    }

    @Override
    public final void onFolderSelected(FolderItem folder) {
        Intent data = activity.getIntent();
        data.setAction(Intent.ACTION_EDIT);
        // The folder is dereferenced directly, so it must not be null.
        data.putExtra("com.zendato.email.MAILBOX_ID", folder.id);
        data.putExtra("com.zendato.email.DISPLAY_NAME", folder.displayName);
        activity.setResult(Activity.RESULT_OK, data);
        activity.onBackPressed();
    }
}
