/*
 * Completes account setup after CreateAccountTask2 starts loading the mailbox list. A status flag
 * other than 6 for the task's account is treated as a finished load: POP3 accounts get their fixed
 * mailboxes created, the fragment's listener receives the chosen account, this listener
 * unregisters and the progress dialog is cancelled. A status code other than 6 for that account is
 * treated as a failure: the load is started again, the error text is shown and the progress dialog
 * is cancelled, while the listener stays registered.
 */
package com.zendato.email.lite.blue.activity.account;

import java.net.URI;

import com.zendato.email.lite.blue.controller.MessageStatusListener;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.DialogFactory;

final class MailboxLoadListener2 implements MessageStatusListener {

    final CreateAccountTask2 task;

    /**
     * 拡張コンストラクタ
     * 
     * @param task CreateAccountTask
     */
    MailboxLoadListener2(CreateAccountTask2 task) {
        this.task = task;
    }

    @Override
    public void onStatusDone(long requestId) {
        // 未使用
    }

    /**
     * mailbox 読み込み完了
     */
    @Override
    public void onStatusFlag(int flag, long accountId, boolean pushStatus) {
        if (flag != 6) {
            // Events for any other account id are ignored.
            if (accountId == this.task.account.id) {
                if (DebugLog.logToFileEnabled) {
                    new StringBuilder("mOnMailboxListener.onLoadMailboxFinish - Finish LoadMailbox, accountId=[")
                            .append(accountId).append("]");
                    DebugLog.getPendingLogCount();
                }

                try {
                    // Parsing the store URI can throw; the error is only logged, and setup still
                    // continues to the listener call below.
                    String storeUriString = this.task.account.getStoreUri();
                    URI storeUri = new URI(storeUriString);
                    if (MailAccountSetupAccountFragment.isPop3Uri(storeUri)) {
                        // Mailbox types 3, 4, 2, 1 and 5 are requested only for POP3 stores; other
                        // stores get none here.
                        this.task.fragment.account.getOrCreateMailbox(accountId, 3);
                        this.task.fragment.account.getOrCreateMailbox(accountId, 4);
                        this.task.fragment.account.getOrCreateMailbox(accountId, 2);
                        this.task.fragment.account.getOrCreateMailbox(accountId, 1);
                        this.task.fragment.account.getOrCreateMailbox(accountId, 5);
                    }
                } catch (Exception e) {
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.warn("MailAccountSetupAccountFragment",
                                "mOnMailboxListener.onLoadMailboxFinish - Exception=[" + e.getMessage() + "]");
                    }
                }

                if (this.task.fragment.listener != null) {
                    this.task.fragment.listener.onAccountChosen(this.task.fragment.mode, this.task.account);
                }
                // Unregistering after success stops later status events from repeating the
                // completion.
                this.task.fragment.account.removeMessageStatusListener(this);
                if (this.task.fragment.setupView != null) {
                    this.task.fragment.setupView.cancel();
                }
            }
        }
    }

    /**
     * mailbox 読み込み失敗
     */
    @Override
    public void onStatusText(int statusCode, long accountId, String errMessage) {
        if (statusCode != 6) {
            if (this.task.account.id == accountId) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.warn("MailAccountSetupAccountFragment",
                            "mOnMailboxListener.onLoadMailboxError - Error LoadMailbox, accountId=[" + accountId
                                    + "], errMessage=[" + errMessage + "]");
                }
                // The failure path requests the mailbox list again and keeps this listener
                // registered, so a later finished load can still complete setup.
                this.task.fragment.account.updateMailboxList(this.task.account, 0L);

                DialogFactory.messageDialog(this.task.fragment.activity, null, errMessage, 4278190080L, null).show();

                if (this.task.fragment.setupView != null) {
                    this.task.fragment.setupView.cancel();
                }
            }
        }
    }
}
