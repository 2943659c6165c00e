/*
 * Routes a tap on an account settings row to an action chosen by the row's actionId. Some actions
 * open single-choice or menu dialogs whose listeners write the chosen value back to the fragment
 * and its account. Others go to the host callback when one is set, and otherwise start a
 * MailOptionResultActivity screen with the fragment. Export runs an AccountExportTask. The
 * sync-folder action fills the fragment's pushFolderList first when that list is empty.
 */
package com.zendato.email.lite.blue.activity.account;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.lite.blue.activity.MailOptionResultActivity;
import com.zendato.email.lite.blue.activity.settings.AccountsSettingsItem;
import com.zendato.email.lite.blue.activity.settings.OptionSettingsItem;
import com.zendato.email.lite.blue.activity.settings.SettingsItem;
import com.zendato.email.lite.blue.view.ListDialogFactory;

final class OptionItemClickListener
        implements AdapterView.OnItemClickListener {
    final MailAccountSetupOptionAccountFragment fragment;

    OptionItemClickListener(MailAccountSetupOptionAccountFragment paramMailAccountSetupOptionAccountFragment) {
        this.fragment = paramMailAccountSetupOptionAccountFragment;
    }

    @Override
    public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
        SettingsItem localSettingsItem = (SettingsItem) paramAdapterView.getItemAtPosition(paramInt);
        // Positions with no item are ignored, and actionIds not listed in the switch fall through
        // with no effect.
        if (localSettingsItem != null) {
            switch (localSettingsItem.actionId) {
                case 7:
                    // The casts require rows with actions 7, 1 and 16 to be OptionSettingsItems
                    // and the row with action 9 to be an AccountsSettingsItem; any other type
                    // throws ClassCastException.
                    ListDialogFactory.showSingleChoice(this.fragment.activity, ((OptionSettingsItem) localSettingsItem).options, new VisibleLimitChangeListener(this, localSettingsItem)).show();
                    break;
                case 1:
                    ListDialogFactory.showSingleChoice(this.fragment.activity, ((OptionSettingsItem) localSettingsItem).options, new PollIntervalChangeListener(this, localSettingsItem)).show();
                    break;
                case 0:
                    if (this.fragment.callback != null) {
                        this.fragment.callback.onEditAccountSettings(this.fragment, this.fragment.account.id);
                    } else {
                        MailOptionResultActivity.startAccountManual(this.fragment.activity, this.fragment, this.fragment.account.id);
                    }
                    break;
                case 20:
                    if (this.fragment.callback != null) {
                        this.fragment.callback.onEditSignature(this.fragment, this.fragment.account.signature);
                    } else {
                        MailOptionResultActivity.startSignatureEditor(this.fragment.activity, this.fragment, this.fragment.account.signature);
                    }
                    break;
                case 14:
                    if (this.fragment.callback != null) {
                        this.fragment.callback.onEditAliases(this.fragment, this.fragment.account.id);
                    } else {
                        MailOptionResultActivity.startAliasOption(this.fragment.activity, this.fragment, this.fragment.account.id);
                    }
                    break;
                case 8:
                    if (this.fragment.callback != null) {
                        this.fragment.callback.onSelectRingtone(this.fragment, this.fragment.account.ringtoneUri);
                    } else {
                        MailOptionResultActivity.startRingtone(this.fragment.activity, this.fragment, this.fragment.account.ringtoneUri, 12);
                    }
                    break;
                case 15:
                    // Export runs asynchronously, and this listener shows nothing for it.
                    new AccountExportTask(this.fragment, (byte) 0).execute(new Void[0]);
                    break;
                case 3:
                    // Each folder-change action looks up the account's current mailbox of one type
                    // (4 for the trash callback, 1 sent, 3 drafts, 5 junk) and passes the account
                    // and mailbox ids. The activity path also passes that type and a separate
                    // trailing code from 5 to 8.
                    long l1 = this.fragment.account.id;
                    long l2 = this.fragment.mailProvider.findMailboxIdByType(this.fragment.account.id, 4);
                    if (this.fragment.callback != null) {
                        this.fragment.callback.onChangeTrashFolder(this.fragment, l1, l2);
                    } else {
                        MailOptionResultActivity.startChangeFolder(this.fragment.activity, this.fragment, l1, l2, 4, 5);
                    }
                    break;
                case 4:
                    l1 = this.fragment.account.id;
                    l2 = this.fragment.mailProvider.findMailboxIdByType(this.fragment.account.id, 1);
                    if (this.fragment.callback != null) {
                        this.fragment.callback.onChangeSentFolder(this.fragment, l1, l2);
                    } else {
                        MailOptionResultActivity.startChangeFolder(this.fragment.activity, this.fragment, l1, l2, 1, 6);
                    }
                    break;
                case 5:
                    l1 = this.fragment.account.id;
                    l2 = this.fragment.mailProvider.findMailboxIdByType(this.fragment.account.id, 3);
                    if (this.fragment.callback != null) {
                        this.fragment.callback.onChangeDraftsFolder(this.fragment, l1, l2);
                    } else {
                        MailOptionResultActivity.startChangeFolder(this.fragment.activity, this.fragment, l1, l2, 3, 7);
                    }
                    break;
                case 6:
                    l1 = this.fragment.account.id;
                    l2 = this.fragment.mailProvider.findMailboxIdByType(this.fragment.account.id, 5);
                    if (this.fragment.callback != null) {
                        this.fragment.callback.onChangeJunkFolder(this.fragment, l1, l2);
                    } else {
                        MailOptionResultActivity.startChangeFolder(this.fragment.activity, this.fragment, l1, l2, 5, 8);
                    }
                    break;
                case 9:
                    ListDialogFactory.showMenu(this.fragment.activity, ((AccountsSettingsItem) localSettingsItem).items, new SortOrderChangeListener(this, localSettingsItem)).show();
                    break;
                case 2:
                    l1 = this.fragment.account.id;
                    // This item's selectedValue is taken as the sync interval; -2 turns on the
                    // push flag.
                    OptionSettingsItem localOptionSettingsItem = (OptionSettingsItem) this.fragment.findOptionItem(1);
                    // When folders are already known they are passed on directly, with the flag
                    // true only for interval -2.
                    if (!this.fragment.pushFolderList.isEmpty()) {
                        boolean bool2 = false;
                        if (localOptionSettingsItem.selectedValue == -2) {
                            bool2 = true;
                        }
                        if (this.fragment.callback != null) {
                            this.fragment.callback.onSelectSyncFolders(this.fragment, l1, bool2, this.fragment.messageDownloadLimit, this.fragment.pushFolderList);
                        } else {
                            MailOptionResultActivity.startFolderOption(this.fragment.activity, this.fragment, l1, bool2, this.fragment.messageDownloadLimit, this.fragment.pushFolderList);
                        }
                    } else {
                        // Otherwise the fragment's list is filled in place for the current
                        // interval first. Then only normalized intervals -5 and -2 open the folder
                        // screen, with the push flag false and true respectively; any other value
                        // does nothing.
                        this.fragment.loadSyncFolders(localOptionSettingsItem.selectedValue, this.fragment.pushFolderList);
                        boolean bool1;
                        switch (MailAccountSetupOptionAccountFragment.normalizeSyncInterval(localOptionSettingsItem.selectedValue)) {
                            case -5:
                                if (this.fragment.callback != null) {
                                    this.fragment.callback.onSelectSyncFolders(this.fragment, l1, false, this.fragment.messageDownloadLimit, this.fragment.pushFolderList);
                                } else {
                                    MailOptionResultActivity.startFolderOption(this.fragment.activity, this.fragment, l1, false, this.fragment.messageDownloadLimit, this.fragment.pushFolderList);
                                }
                                break;
                            case -2:
                                bool1 = true;
                                if (this.fragment.callback != null) {
                                    this.fragment.callback.onSelectSyncFolders(this.fragment, l1, bool1, this.fragment.messageDownloadLimit, this.fragment.pushFolderList);
                                } else {
                                    MailOptionResultActivity.startFolderOption(this.fragment.activity, this.fragment, l1, bool1, this.fragment.messageDownloadLimit, this.fragment.pushFolderList);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 16:
                    ListDialogFactory.showSingleChoice(this.fragment.activity, ((OptionSettingsItem) localSettingsItem).options, new SyncLimitChangeListener(this, localSettingsItem)).show();
            }
        }
    }
}
