/*
 * Handles the title-bar buttons of MailAccountSetupAccountFragment. The left button reports cancel
 * to the fragment's listener. The right button reads the user name, email, password and label
 * fields, checks and completes the email address according to the fragment's mode and account
 * info, then starts an AccountSetupTask with the results. Any failed check shows the
 * invalid-address dialog, focuses the email field and returns before the task is created. In mode
 * 0 a progress dialog is also shown and kept in the fragment's setupView until dismissed.
 */
package com.zendato.email.lite.blue.activity.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.mail.EmailAddress;
import com.zendato.email.lite.blue.provider.AccountInfo;
import com.zendato.email.lite.blue.view.DialogFactory;

final class AccountSetupClickListener implements View.OnClickListener {

    final MailAccountSetupAccountFragment outer;

    /**
     * 拡張コンストラクタ
     * 
     * @param fragment 外部クラス
     */
    AccountSetupClickListener(MailAccountSetupAccountFragment fragment) {
        this.outer = fragment;
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        final int id = view.getId();

        switch (id) {
            case R.id.btn_title_left: {
                // With no listener set, the cancel tap is ignored.
                if (this.outer.listener != null) {
                    this.outer.listener.onCancel();
                }
                break;
            }
            case R.id.btn_title_right: {
                AccountInfo info = this.outer.accountInfo;

                // The user name is taken as typed, while the email, password and label are
                // trimmed; the password also passes through Utility.encodeUserInfo.
                final String userName = this.outer.userNameField.getText().toString();
                final String emailValue = this.outer.emailField.getText().toString().trim();
                final String password = Utility.encodeUserInfo(this.outer.passwordField.getText().toString().trim());
                final String prefix = this.outer.labelField.getText().toString().trim();

                String emailAddress = null;

                // Mode 2 needs a complete address that passes EmailAddress.isValidAddress; no
                // domain is added or looked up.
                if (this.outer.mode == 2) {
                    if (!EmailAddress.isValidAddress(emailValue)) {
                        DialogFactory.messageDialogFromResource(this.outer.activity, R.string.message_err_dlg_mail_address_invalid,
                                4278190080L, null).show();
                        this.outer.emailField.requestFocus();
                        return;
                    }
                    emailAddress = emailValue;
                } else {
                    // An empty, non-null domain means the provider is not fixed yet: the address
                    // must carry a domain, which is looked up to choose the provider.
                    if (info.domain != null && info.domain.length() == 0) {
                        if (emailValue.indexOf('@') == -1) {
                            DialogFactory.messageDialogFromResource(this.outer.activity,
                                    R.string.message_err_dlg_mail_address_invalid, 4278190080L, null).show();
                            this.outer.emailField.requestFocus();
                            return;
                        }
                        final String[] value = emailValue.split("@");
                        if (value == null || value.length != 2 || TextUtils.isEmpty(value[1])) {
                            DialogFactory.messageDialogFromResource(this.outer.activity,
                                    R.string.message_err_dlg_mail_address_invalid, 4278190080L, null).show();
                            this.outer.emailField.requestFocus();
                            return;
                        }
                        info = this.outer.accountStore.findProviderByDomain(this.outer.activity, value[1]);
                        if (info == null) {
                            DialogFactory.messageDialogFromResource(this.outer.activity,
                                    R.string.message_err_dlg_mail_address_invalid, 4278190080L, null).show();
                            this.outer.emailField.requestFocus();
                            return;
                        }
                        // The looked-up provider is stored on the fragment before the task, which
                        // receives the fragment, is created.
                        this.outer.accountInfo = info;
                        emailAddress = emailValue;
                    } else {
                        if (emailValue.indexOf('@') == -1) {
                            if (info.domain == null) {
                                DialogFactory.messageDialogFromResource(this.outer.activity,
                                        R.string.message_err_dlg_mail_address_invalid, 4278190080L, null).show();
                                this.outer.emailField.requestFocus();
                                return;
                            }
                            emailAddress = String.format("%s@%s", emailValue, info.domain);
                        } else {
                            // A typed full address is kept as is once it splits into exactly two
                            // parts with a non-empty domain; it is not compared with the provider
                            // domain.
                            final String[] value = emailValue.split("@");
                            if (value == null || value.length != 2 || TextUtils.isEmpty(value[1])) {
                                DialogFactory.messageDialogFromResource(this.outer.activity,
                                        R.string.message_err_dlg_mail_address_invalid, 4278190080L, null).show();
                                this.outer.emailField.requestFocus();
                                return;
                            }
                            emailAddress = emailValue;
                        }
                    }
                }

                final AccountSetupTask task =
                        new AccountSetupTask(this.outer, userName, emailAddress, password, prefix);
                task.execute();

                // Only mode 0 shows the progress dialog, and it is created after the task has been
                // started.
                if (this.outer.mode == 0) {
                    this.outer.setupView =
                            DialogFactory.progressDialogWithMessage(this.outer.activity, R.layout.dialog_progress);
                    final TextView progress =
                            (TextView) this.outer.setupView.findViewById(R.id.text_progress_message);
                    progress.setText(R.string.status_progress_checking_account);

                    // The dismiss listener clears setupView again, so code checking it for null
                    // treats a closed dialog as absent.
                    this.outer.setupView.setOnDismissListener(new DialogDismissListener2(this));
                    this.outer.setupView.show();
                }
                break;
            }
            default:
                break;
        }

    }

}
