/*
 * Dispatches taps on the account options screen to the owning fragment. These cover the title
 * buttons and title texts, which save, cancel or scroll the option list, and the buttons that
 * confirm deletion and open the signature editor. Scroll requests are posted to the list's message
 * queue instead of running at once.
 */
package com.zendato.email.lite.blue.activity.account;

import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailOptionResultActivity;
import com.zendato.email.lite.blue.view.DialogFactory;

final class OptionButtonClickListener
        implements View.OnClickListener {
    final MailAccountSetupOptionAccountFragment fragment;

    OptionButtonClickListener(MailAccountSetupOptionAccountFragment paramMailAccountSetupOptionAccountFragment) {
        this.fragment = paramMailAccountSetupOptionAccountFragment;
    }

    @Override
    public final void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.btn_title_right:
                // Saving runs only in mode 0; in any other mode the right title button does
                // nothing.
                if (this.fragment.mode == 0) {
                    new AccountUpdateTask(this.fragment, (byte) 0).execute(new Void[0]);
                }
                break;
            case R.id.btn_title_left:
                // Cancel is forwarded only when a host callback is set; without one the tap has no
                // effect.
                if (this.fragment.callback != null) {
                    this.fragment.callback.onCancel();
                }
                break;
            case R.id.title_view_left:
                this.fragment.optionList.post(new ScrollToTopRunnable(this));
                break;
            case R.id.title_view_right:
                this.fragment.optionList.post(new ScrollToBottomRunnable(this));
                break;
            case R.id.btn_account_delete:
                int i = R.string.account_delete_dlg_instructions_fmt;
                Object[] arrayOfObject = new Object[1];
                arrayOfObject[0] = this.fragment.account.displayName;
                // The confirmation text is formatted with the account's display name. The button
                // answer is handled by DeleteAccountDialogListener.
                DialogFactory.messageDialog(this.fragment.activity, null, this.fragment.getString(i, arrayOfObject), 4278190335L, new DeleteAccountDialogListener(this)).show();
                break;
            case R.id.btn_signature_editor:
                // With a callback the host opens the editor. Otherwise MailOptionResultActivity is
                // started with this fragment and the current signature.
                if (this.fragment.callback != null) {
                    this.fragment.callback.onEditSignature(this.fragment, this.fragment.account.signature);
                } else {
                    MailOptionResultActivity.startSignatureEditor(this.fragment.activity, this.fragment, this.fragment.account.signature);
                }
                break;
        }
    }
}
