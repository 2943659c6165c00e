/*
 * Routes clicks on the manual setup screen's three option buttons to single-choice dialogs. The
 * incoming and outgoing security dialogs both use the list from getSecurityItems, and outgoing
 * authentication uses getAuthItems. Each dialog gets a new choice listener holding this object,
 * through which it reaches the fragment.
 */
package com.zendato.email.lite.blue.activity.account;

import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.view.ListDialogFactory;

/**
 * OnClickListener for the security and authentication buttons of MailAccountSetupAccountManualFragment
 */
final class SecureButtonClickListener implements View.OnClickListener {
    /*package*/ final MailAccountSetupAccountManualFragment fragment;

    /*package*/ SecureButtonClickListener(MailAccountSetupAccountManualFragment parent) {
        this.fragment = parent;
    }

    @Override
    public final void onClick(View v) {
        // Any other view id falls to default and opens nothing.
        switch (v.getId()) {
        case R.id.btn_incoming_secure:
            // Dialogs are built on fragment.activity, so it must be set before a click arrives.
            ListDialogFactory.showSingleChoice(fragment.activity,
                    MailAccountSetupAccountManualFragment.getSecurityItems(fragment),
                    new IncomingSecureChoiceListener(this)).show();
            break;
        case R.id.btn_outgoing_secure:
            ListDialogFactory.showSingleChoice(fragment.activity,
                    MailAccountSetupAccountManualFragment.getSecurityItems(fragment),
                    new OutgoingSecureChoiceListener(this)).show();
            break;
        case R.id.btn_outgoing_auth:
            ListDialogFactory.showSingleChoice(fragment.activity,
                    MailAccountSetupAccountManualFragment.getAuthItems(fragment),
                    new OutgoingAuthChoiceListener(this)).show();
            break;
        default:
            break;
        }
    }
}
