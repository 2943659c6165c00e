/*
 * Click handler for the folder popup's cancel button. It schedules the popup's dismissal 200 ms
 * later on the clicked view.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;

final class CancelButtonListener implements View.OnClickListener {
    final OpenFolderPopup popup;

    CancelButtonListener(OpenFolderPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        view.postDelayed(new CancelDismissRunnable(this), 200);
    }
}
