/*
 * Ties one change-folder screen to the account options page. Whichever way that screen ends, the
 * activity's back handling pops it. A picked folder is first passed to the fragment as the new
 * sent mailbox.
 */
package com.zendato.email.lite.blue.activity.settings;

import com.zendato.email.lite.blue.FolderItem;
import com.zendato.email.lite.blue.activity.account.ChangeFolderCallback;
import com.zendato.email.lite.blue.activity.account.MailAccountSetupOptionAccountFragment;

/**
 * Hands the folder picked in the change-folder screen (mode 1) to the
 * account screen and returns to it.
 */
final class SentFolderCallback implements ChangeFolderCallback {

    /**
     * Gives access to the hosting activity, whose onBackPressed removes the change-folder page.
     */
    final AccountOptionsDelegate owner;
    private final MailAccountSetupOptionAccountFragment fragment;

    SentFolderCallback(AccountOptionsDelegate owner, MailAccountSetupOptionAccountFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        // Cancel leaves the sent mailbox unchanged.
        owner.activity.onBackPressed();
    }

    @Override
    public final void onFolderSelected(FolderItem folder) {
        // The mode 1 result is always treated as the sent mailbox; the mode and this method must
        // stay paired.
        fragment.onSentMailboxPicked(folder);
        owner.activity.onBackPressed();
    }
}
