/*
 * Clears the manual setup fragment's securityDialog reference, reached through the owning click
 * listener, whenever that dialog is dismissed.
 */
package com.zendato.email.lite.blue.activity.account;

import android.content.DialogInterface;

final class OptionDismissHandler implements DialogInterface.OnDismissListener {
    /*package*/ final ManualSetupClickListener owner;

    /*package*/ OptionDismissHandler(ManualSetupClickListener parent) {
        this.owner = parent;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.owner.fragment.securityDialog = null;
    }
}
