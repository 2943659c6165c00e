/*
 * Routes the account option screen's requests for MailAccountSetupAccountActivity. Each request
 * that needs a sub-screen builds the matching fragment with the account's display name, attaches a
 * listener bound to this object and the requesting fragment, and pushes it through the activity's
 * uiController with slide animations. Those listeners write the result back into the option
 * fragment and pop the sub-screen with onBackPressed. Loading an account ends the setup flow and
 * opens its mailbox, and cancel just finishes the activity. Signature, ringtone, alias and
 * account-settings requests are accepted without any screen change.
 */
package com.zendato.email.lite.blue.activity.account;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailMainGate;
import com.zendato.email.lite.blue.activity.settings.MailSettingsThemeFragment;
import com.zendato.email.lite.blue.provider.EmailContent;

import java.util.ArrayList;

final class AccountOptionsListener implements AccountSetupOptionCallbacks {

    /**
     * Host activity; the child listeners reach its onBackPressed and uiController through this
     * field.
     */
    final MailAccountSetupAccountActivity activity;

    /**
     * 拡張コンストラクタ
     * 
     * @param activity ホストアクティビティ
     */
    AccountOptionsListener(MailAccountSetupAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        this.activity.finish();
    }

    @Override
    public final void onOptionSelected(MailAccountSetupOptionAccountFragment fragment, final int option) {
        // The theme screen receives the option value unchanged; AccountThemeSelectionListener
        // applies a chosen theme to the requesting fragment.
        final MailSettingsThemeFragment optionFragment =
                MailSettingsThemeFragment.newInstance(this.activity, fragment.accountDisplayName, option);
        optionFragment.setListener(new AccountThemeSelectionListener(this, fragment));

        this.activity.uiController.addFragment(optionFragment, R.anim.slide_to_left, R.anim.slide_from_right);
    }

    /**
     * Does nothing here; no screen is pushed for account settings.
     */
    @Override
    public final void onEditAccountSettings(MailAccountSetupOptionAccountFragment fragment, long accountId) {
    }

    @Override
    public final void onAccountLoaded(EmailContent.Account account) {
        // Other screens held by the activity's manager are finished before the mailbox is launched
        // for the account's address and id.
        this.activity.manager.finishAll();
        MailMainGate.launchMailbox(this.activity, account.emailAddress, account.id);
    }

    @Override
    public final void onChangeTrashFolder(MailAccountSetupOptionAccountFragment fragment, long accountId, long folderId) {
        // Mode 4; the listener applies the pick through onTrashMailboxPicked.
        final MailAccountSetupChangeFolderFragment folderFragment =
                MailAccountSetupChangeFolderFragment.newInstance(this.activity, fragment.accountDisplayName, accountId,
                        folderId, 4);
        folderFragment.setListener(new TrashFolderChangeListener(this, fragment));

        this.activity.uiController.addFragment(folderFragment, R.anim.slide_to_left, R.anim.slide_from_right);
    }

    @Override
    public final void onChangeSentFolder(MailAccountSetupOptionAccountFragment fragment, long accountId, long folderId) {
        // Same pattern as the trash case, passing 1 with SentFolderChangeListener so the pick
        // lands in onSentMailboxPicked.
        final MailAccountSetupChangeFolderFragment folderFragment =
                MailAccountSetupChangeFolderFragment.newInstance(this.activity, fragment.accountDisplayName, accountId,
                        folderId, 1);
        folderFragment.setListener(new SentFolderChangeListener(this, fragment));

        this.activity.uiController.addFragment(folderFragment, R.anim.slide_to_left, R.anim.slide_from_right);
    }

    @Override
    public final void onChangeDraftsFolder(MailAccountSetupOptionAccountFragment fragment, long accountId, long folderId) {
        // Passes 3 with DraftsFolderChangeListener; the pick is applied through
        // onDraftsMailboxPicked.
        final MailAccountSetupChangeFolderFragment folderFragment =
                MailAccountSetupChangeFolderFragment.newInstance(this.activity, fragment.accountDisplayName, accountId,
                        folderId, 3);
        folderFragment.setListener(new DraftsFolderChangeListener(this, fragment));

        this.activity.uiController.addFragment(folderFragment, R.anim.slide_to_left, R.anim.slide_from_right);
    }

    @Override
    public final void onSelectSyncFolders(MailAccountSetupOptionAccountFragment fragment, long accountId,
            boolean pushEnable, int subTitleId, ArrayList pushFolders) {
        // Push state, subtitle resource and the current push folder list are handed to the folder
        // selection screen as given; PushFolderSelectionListener receives its result.
        final MailAccountSetupOptionFolderFragment optionFragment =
                MailAccountSetupOptionFolderFragment.newInstance(this.activity, fragment.accountDisplayName, accountId,
                        pushEnable, subTitleId, pushFolders);
        optionFragment.setListener(new PushFolderSelectionListener(this, fragment));

        this.activity.uiController.addFragment(optionFragment, R.anim.slide_to_left, R.anim.slide_from_right);
    }

    @Override
    public final void onChangeJunkFolder(MailAccountSetupOptionAccountFragment fragment, long accountId,
            long folderId) {
        // Passes 5 with SpamFolderChangeListener; the pick is applied through onJunkMailboxPicked.
        final MailAccountSetupChangeFolderFragment folderFragment =
                MailAccountSetupChangeFolderFragment.newInstance(this.activity, fragment.accountDisplayName, accountId,
                        folderId, 5);
        folderFragment.setListener(new SpamFolderChangeListener(this, fragment));

        this.activity.uiController.addFragment(folderFragment, R.anim.slide_to_left, R.anim.slide_from_right);
    }

    @Override
    public final void onEditSignature(MailAccountSetupOptionAccountFragment fragment, String newSignature) {
        // Layoutは変更しない
    }

    @Override
    public final void onSelectRingtone(MailAccountSetupOptionAccountFragment fragment, String ringtoneUri) {
        // Layoutは変更しない
    }

    /**
     * Likewise does nothing; no alias screen is pushed.
     */
    @Override
    public final void onEditAliases(MailAccountSetupOptionAccountFragment fragment, long accountId) {
    }

}
