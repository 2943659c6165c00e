/*
 * Saves a new account in the background and, when it has no mailboxes yet, starts loading its
 * mailbox list with MailboxLoadListener2 registered to finish the setup. createAccount returns 0
 * when mailboxes already exist, 1 once the list load has started and 2 when any step throws.
 * onPostExecute acts only on 2, showing the server-failure dialog.
 */
package com.zendato.email.lite.blue.activity.account;

import android.os.AsyncTask;

import com.zendato.email.lite.blue.InoMail;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.DialogFactory;

final class CreateAccountTask2 extends AsyncTask<Object, Void, Integer> {

    final MailAccountSetupAccountFragment fragment;

    /**
     * The account being created; MailboxLoadListener2 reads its id and store URI.
     */
    EmailContent.Account account;

    /**
     * 拡張コンストラクタ
     * 
     * @param fragment ホストフラグメント
     * @param account 設定
     */
    public CreateAccountTask2(MailAccountSetupAccountFragment fragment, EmailContent.Account account) {
        this.fragment = fragment;
        this.account = account;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return createAccount();
    }

    @Override
    protected void onPostExecute(Integer result) {
        switch (result) {
            case 2: {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.warn("MailAccountSetupAccountFragment",
                            "CreateAccountTask.onPostExecute - Make Or Update Account Is Failur....[system_account_create_failed]");
                }
                final ErrorDialogClickListener onClickListener = new ErrorDialogClickListener(this);
                DialogFactory.messageDialogFromResource(this.fragment.activity, R.string.account_setup_failed_dlg_server_message,
                        4278190080L, onClickListener).show();
                break;
            }
            // Codes 0 and 1 show nothing here; for 1 the mailbox listener carries the flow on.
            default:
                break;
        }

    }

    private Integer createAccount() {
        try {
            /** フラグ 0x10 を外し、同期間隔を -1 にして保存 **/
            this.account.flags = this.account.flags &= ~(0x01 << 4);

            this.account.syncInterval = -1;

            this.account.save(this.fragment.activity);
            InoMail.setServicesEnabled(this.fragment.activity);
            /** アカウント新規作成後mailbox を取得 **/
            if (!this.fragment.providerSettings.hasMailboxes(this.account.id)) {
                // The listener is registered before the load starts, so the completion or error
                // callback for this account is not missed.
                this.fragment.account.addMessageStatusListener(new MailboxLoadListener2(this));
                this.fragment.account.updateMailboxList(this.account, 0L);
                return 1;
            }
        } catch (Exception e) {
            return 2;
        }
        return 0;
    }

}
