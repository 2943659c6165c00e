/*
 * Callback given to the change-folder screen while the drafts mailbox is being chosen. A pick is
 * forwarded to the account fragment, and both a pick and a cancel then go back through the owner's
 * activity.
 */
package com.zendato.email.lite.blue.activity.settings;

import com.zendato.email.lite.blue.FolderItem;
import com.zendato.email.lite.blue.activity.account.ChangeFolderCallback;
import com.zendato.email.lite.blue.activity.account.MailAccountSetupOptionAccountFragment;

/**
 * Hands the folder picked in the change-folder screen (mode 3) to the
 * account screen and returns to it.
 */
final class DraftsFolderCallback implements ChangeFolderCallback {

    final AccountOptionsDelegate owner;

    /**
     * Receives the picked folder; owner only provides the activity used for navigation.
     */
    private final MailAccountSetupOptionAccountFragment fragment;

    DraftsFolderCallback(AccountOptionsDelegate owner, MailAccountSetupOptionAccountFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        // Cancel leaves the drafts mailbox unchanged.
        owner.activity.onBackPressed();
    }

    @Override
    public final void onFolderSelected(FolderItem folder) {
        // The mode 3 result is always treated as the drafts mailbox; the mode and this method must
        // stay paired.
        fragment.onDraftsMailboxPicked(folder);
        // Back is pressed only after the fragment has the folder, so the account screen shows it
        // on return.
        owner.activity.onBackPressed();
    }
}
