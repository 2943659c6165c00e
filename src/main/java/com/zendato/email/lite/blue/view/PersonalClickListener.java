/*
 * Click handler for the personal popup's show-contact entry. It runs the popup's callback, if one
 * is set, then posts a dismissal 200 ms later on the popup content.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;

final class PersonalClickListener implements View.OnClickListener {
    final PersonalPopup popup;

    PersonalClickListener(PersonalPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        if (popup.listener != null) {
            popup.listener.perform();
        }
        popup.contentView.postDelayed(new PersonalDismissRunnable(this), 200);
    }
}
