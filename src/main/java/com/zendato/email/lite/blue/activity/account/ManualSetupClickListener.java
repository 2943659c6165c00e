/*
 * Handles title bar clicks in MailAccountSetupAccountManualFragment. The left button reports
 * completion to the listener, and the two title views scroll the form to the top or bottom. The
 * right button validates the address and starts the account check behind a progress dialog. Clicks
 * from any other view id are ignored.
 */
package com.zendato.email.lite.blue.activity.account;

import android.view.View;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.mail.EmailAddress;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.DialogFactory;

final class ManualSetupClickListener implements View.OnClickListener {
    final MailAccountSetupAccountManualFragment fragment;
    
    ManualSetupClickListener(MailAccountSetupAccountManualFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(View view)
    {
        switch (view.getId())
        {
        default:
            return;
        case R.id.btn_title_left:
            if (fragment.listener != null) {
                fragment.listener.onSetupComplete();
            }
            return;
        case R.id.title_view_left:
            // Scrolling is posted to the scroll view's queue instead of done here.
            // ScrollToTopRunnable2 and ScrollToBottomRunnable2 reach the fragment through this
            // listener.
            fragment.scrollBar.post(new ScrollToTopRunnable2(this));
            return;
        case R.id.title_view_right:
            fragment.scrollBar.post(new ScrollToBottomRunnable2(this));
            return;
        case R.id.btn_title_right:
            // An invalid address stops here: an error dialog is shown, focus moves to
            // userAddressLabel, and no progress dialog or task is started.
            if (!EmailAddress.isValidAddress(fragment.userAddressEdit.getText().toString()))
            {
                DialogFactory.messageDialogFromResource(fragment.activity, R.string.message_err_dlg_mail_address_invalid, 4278190080L, null).show();
                fragment.userAddressLabel.requestFocus();
                return;
            }
            // The progress dialog is stored on the fragment and shown before the task starts, so
            // it covers the whole check. OptionDismissHandler handles its dismissal.
            fragment.securityDialog = DialogFactory.progressDialogWithMessage(fragment.activity, R.layout.dialog_progress);
            ((TextView)fragment.securityDialog.findViewById(R.id.text_progress_message)).setText(R.string.status_progress_checking_account);
            fragment.securityDialog.setOnDismissListener(new OptionDismissHandler(this));
            fragment.securityDialog.show();
            try
            {
                new AccountSetupCheckTask(fragment).execute(new Void[0]);
                return;
            }
            catch (Exception e)
            {
                // If starting AccountSetupCheckTask throws, the error is logged when file logging
                // is on. The progress dialog is then cancelled so it does not stay on screen.
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error("MailAccountSetupAccountManualFragment", "mOnClickListener.onClick - Exception=[" + e.getMessage() + "]", e);
                }
                fragment.securityDialog.cancel();
            }
        }
    }
}
