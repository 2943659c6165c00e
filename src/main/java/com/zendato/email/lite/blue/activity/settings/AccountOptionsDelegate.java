/*
 * Turns requests from the account options fragment into new screens. Each handler builds the
 * matching setup, folder, ringtone, signature or alias fragment, gives it a callback object
 * holding this delegate and, for all but the alias screen, the requesting fragment, and pushes it
 * onto the activity's layout with the same slide animations. Those callbacks later write the
 * result back into the requesting fragment and call the activity's onBackPressed. onCancel calls
 * onBackPressed directly, and two handlers have empty bodies.
 */
package com.zendato.email.lite.blue.activity.settings;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailNotifyRingToneFragment;
import com.zendato.email.lite.blue.activity.MailSignatureEditorFragment;
import com.zendato.email.lite.blue.activity.account.AccountSetupOptionCallbacks;
import com.zendato.email.lite.blue.activity.account.MailAccountSetupAccountManualFragment;
import com.zendato.email.lite.blue.activity.account.MailAccountSetupChangeFolderFragment;
import com.zendato.email.lite.blue.activity.account.MailAccountSetupOptionAccountFragment;
import com.zendato.email.lite.blue.activity.account.MailAccountSetupOptionAliasFragment;
import com.zendato.email.lite.blue.activity.account.MailAccountSetupOptionFolderFragment;
import com.zendato.email.lite.blue.provider.EmailContent;

import java.util.ArrayList;

/**
 * Handles account option callbacks by opening the next setup screen
 * and wiring its result back to the account options fragment.
 */
final class AccountOptionsDelegate implements  AccountSetupOptionCallbacks {
    /**
     * Activity whose layout receives every pushed screen and whose onBackPressed each callback
     * calls, reaching it through its owner field.
     */
    final MailSettingsOptionActivity activity;

    AccountOptionsDelegate(MailSettingsOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAccountLoaded(EmailContent.Account account) {

    }

    @Override
    public final void onOptionSelected(MailAccountSetupOptionAccountFragment fragment, int optionId) {

    }

    @Override
    public final void onEditAccountSettings(MailAccountSetupOptionAccountFragment fragment, long accountId) {
        // Loads the account by id before opening the manual setup screen, which receives it
        // together with the constant 1.
        EmailContent.Account account = EmailContent.Account.restoreAccountWithId(accountId);
        MailAccountSetupAccountManualFragment setupFragment = MailAccountSetupAccountManualFragment.newInstance(activity, account, 1);
        // AccountSaveCallback passes the edited account back through the requesting fragment's
        // updateAccount.
        setupFragment.setListener(new AccountSaveCallback(this, fragment));
        activity.layout.addFragment(setupFragment, R.anim.slide_to_left, R.anim.slide_from_right);
    }

    @Override
    public final void onCancel() {
        activity.onBackPressed();
    }

    @Override
    public final void onSelectSyncFolders(MailAccountSetupOptionAccountFragment fragment, long accountId, boolean allowChecking, int value, ArrayList mailboxes) {
        // The folder screen gets the checking flag, the current value and the mailbox list as
        // received; FolderSelectCallback later hands the picked ids to the fragment's
        // setPushFolders.
        MailAccountSetupOptionFolderFragment folderFragment = MailAccountSetupOptionFolderFragment.newInstance(activity, fragment.titleText, accountId, allowChecking, value, mailboxes);
        folderFragment.setListener(new FolderSelectCallback(this, fragment));
        activity.layout.addFragment(folderFragment, R.anim.slide_to_left, R.anim.slide_from_right);
    }

    @Override
    public final void onChangeTrashFolder(MailAccountSetupOptionAccountFragment fragment, long accountId, long mailboxId) {
        // The four folder-change handlers differ only in the constant passed last (4 here, then 1,
        // 3 and 5 below) and in which callback class receives the chosen folder.
        MailAccountSetupChangeFolderFragment changeFolderFragment = MailAccountSetupChangeFolderFragment.newInstance(activity, fragment.titleText, accountId, mailboxId, 4);
        changeFolderFragment.setListener(new TrashFolderCallback(this, fragment));
        activity.layout.addFragment(changeFolderFragment, R.anim.slide_to_left, R.anim.slide_from_right);
    }

    @Override
    public final void onChangeSentFolder(MailAccountSetupOptionAccountFragment fragment, long accountId, long mailboxId) {
        MailAccountSetupChangeFolderFragment changeFolderFragment = MailAccountSetupChangeFolderFragment.newInstance(activity, fragment.titleText, accountId, mailboxId, 1);
        changeFolderFragment.setListener(new SentFolderCallback(this, fragment));
        activity.layout.addFragment(changeFolderFragment, R.anim.slide_to_left, R.anim.slide_from_right);
    }

    @Override
    public final void onChangeDraftsFolder(MailAccountSetupOptionAccountFragment fragment, long accountId, long mailboxId) {
        MailAccountSetupChangeFolderFragment changeFolderFragment = MailAccountSetupChangeFolderFragment.newInstance(activity, fragment.titleText, accountId, mailboxId, 3);
        changeFolderFragment.setListener(new DraftsFolderCallback(this, fragment));
        activity.layout.addFragment(changeFolderFragment, R.anim.slide_to_left, R.anim.slide_from_right);
    }

    @Override
    public final void onChangeJunkFolder(MailAccountSetupOptionAccountFragment fragment, long accountId, long mailboxId) {
        MailAccountSetupChangeFolderFragment changeFolderFragment = MailAccountSetupChangeFolderFragment.newInstance(activity, fragment.titleText, accountId, mailboxId, 5);
        changeFolderFragment.setListener(new JunkFolderCallback(this, fragment));
        activity.layout.addFragment(changeFolderFragment, R.anim.slide_to_left, R.anim.slide_from_right);
    }

    @Override
    public final void onSelectRingtone(MailAccountSetupOptionAccountFragment fragment, String ringtoneUri) {
        // Opens the ringtone picker in mode 2; the result goes to setRingtone.
        MailNotifyRingToneFragment ringtoneFragment = MailNotifyRingToneFragment.newInstance(activity, fragment.titleText, ringtoneUri, 2);
        ringtoneFragment.setListener(new RingtoneSelectCallback(this, fragment));
        activity.layout.addFragment(ringtoneFragment, R.anim.slide_to_left, R.anim.slide_from_right);
    }

    @Override
    public final void onEditSignature(MailAccountSetupOptionAccountFragment fragment, String signature) {
        // Opens the signature editor; the result goes to setSignature.
        MailSignatureEditorFragment signatureFragment = MailSignatureEditorFragment.newInstance(activity, fragment.titleText, signature);
        signatureFragment.setSignatureListener(new SignatureEditCallback(this, fragment));
        activity.layout.addFragment(signatureFragment, R.anim.slide_to_left, R.anim.slide_from_right);
    }

    @Override
    public final void onEditAliases(MailAccountSetupOptionAccountFragment fragment, long accountId) {
        MailAccountSetupOptionAliasFragment aliasFragment = MailAccountSetupOptionAliasFragment.newInstance(activity, fragment.titleText, accountId);
        // The alias callback keeps only this delegate, not the account fragment, because the
        // signature it later edits is shown on the alias screen instead.
        aliasFragment.setListener(new AliasSetupCallback(this));
        activity.layout.addFragment(aliasFragment, R.anim.slide_to_left, R.anim.slide_from_right);
    }

}
