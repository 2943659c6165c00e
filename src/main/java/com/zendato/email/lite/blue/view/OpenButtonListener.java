/*
 * Click handler for the folder popup's open button. It calls onOpenClicked on the listener, if one
 * is set, then schedules the popup's dismissal 200 ms later.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;

final class OpenButtonListener implements View.OnClickListener {
    final OpenFolderPopup popup;

    OpenButtonListener(OpenFolderPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        if (popup.listener != null) {
            popup.listener.onOpenClicked();
        }
        view.postDelayed(new OpenButtonDismissRunnable(this), 200);
    }
}
