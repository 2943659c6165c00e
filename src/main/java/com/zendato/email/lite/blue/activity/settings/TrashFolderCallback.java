/*
 * Ties one change-folder screen to the account options page. Whichever way that screen ends, the
 * activity's back handling pops it. A picked folder is first passed to the fragment as the new
 * trash mailbox.
 */
package com.zendato.email.lite.blue.activity.settings;

import com.zendato.email.lite.blue.FolderItem;
import com.zendato.email.lite.blue.activity.account.ChangeFolderCallback;
import com.zendato.email.lite.blue.activity.account.MailAccountSetupOptionAccountFragment;

/**
 * Hands the folder picked in the change-folder screen (mode 4) to the
 * account screen and returns to it.
 */
final class TrashFolderCallback implements ChangeFolderCallback {

    private final MailAccountSetupOptionAccountFragment fragment;
    /**
     * Gives access to the hosting activity, whose onBackPressed removes the change-folder page.
     */
    final AccountOptionsDelegate owner;

    TrashFolderCallback(AccountOptionsDelegate owner, MailAccountSetupOptionAccountFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        // Cancel leaves the trash mailbox unchanged.
        owner.activity.onBackPressed();
    }

    @Override
    public final void onFolderSelected(FolderItem folder) {
        // The mode 4 result is always treated as the trash mailbox; the mode and this method must
        // stay paired.
        fragment.onTrashMailboxPicked(folder);
        owner.activity.onBackPressed();
    }
}
