/*
 * Takes the folder selection screen's result for an account: the selected folder ids are handed to
 * the account options fragment's setPushFolders, then onBackPressed is called on the delegate's
 * activity. Cancelling calls onBackPressed without touching the fragment.
 */
package com.zendato.email.lite.blue.activity.settings;

import com.zendato.email.lite.blue.activity.account.FolderSelectionListener;
import com.zendato.email.lite.blue.activity.account.MailAccountSetupOptionAccountFragment;

/**
 * Handles folder select callback. Returns to the account screen
 * afterwards.
 */
final class FolderSelectCallback implements FolderSelectionListener {

    final AccountOptionsDelegate owner;
    private final MailAccountSetupOptionAccountFragment fragment;

    FolderSelectCallback(AccountOptionsDelegate owner, MailAccountSetupOptionAccountFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        owner.activity.onBackPressed();
    }

    @Override
    public final void onFoldersSelected(long[] folders) {
        fragment.setPushFolders(folders);
        owner.activity.onBackPressed();
    }
}
