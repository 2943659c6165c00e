/*
 * Button listener for the too-many-folders warning that PollIntervalChangeListener shows. Any
 * button simply dismisses the dialog.
 */
package com.zendato.email.lite.blue.activity.account;

import android.content.DialogInterface;

import com.zendato.email.lite.blue.view.OnDialogButtonListener;

final class OverPollWarningDismissListener
        implements OnDialogButtonListener {
    final PollIntervalChangeListener owner;

    OverPollWarningDismissListener(PollIntervalChangeListener pollIntervalChangeListener) {
        this.owner = pollIntervalChangeListener;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
    }
}
