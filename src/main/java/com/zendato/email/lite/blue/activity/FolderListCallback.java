/*
 * Returns the folders chosen for push to the caller of the option activity. The selected ids go
 * into the launch intent as a long array extra; the intent is marked ACTION_EDIT and set as an OK
 * result before going back. Cancelling only goes back.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.content.Intent;

import com.zendato.email.lite.blue.activity.account.FolderSelectionListener;

final class FolderListCallback implements FolderSelectionListener {

    final MailOptionResultActivity activity;

    FolderListCallback(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        activity.onBackPressed();
    }

    @Override
    public final void onFoldersSelected(long[] selectedFolders) {
        Intent data = activity.getIntent();
        data.setAction(Intent.ACTION_EDIT);
        data.putExtra("com.zendato.email.PUSH_FOLDER_LIST", selectedFolders);
        activity.setResult(Activity.RESULT_OK, data);
        activity.onBackPressed();
    }
}
