/*
 * Handles taps in the general settings title bar. The left button calls the listener's onReset
 * when one is set. The left and right side areas scroll the option list to its top or bottom.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.view.View;

import com.zendato.email.lite.blue.R;

final class GeneralClickListener implements View.OnClickListener {
    GeneralClickListener(MailSettingsGeneralFragment _fragment) {
        fragment = _fragment;
    }

    final MailSettingsGeneralFragment fragment;

    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_title_left:
                if (fragment.settingsListener != null) {
                    fragment.settingsListener.onReset();
                }
                break;
            case R.id.title_view_left:
                // View.post queues the scroll on the UI thread, so it runs after the current click
                // has finished.
                fragment.optionList.post(new ScrollToTopTask(this));
                break;
            case R.id.title_view_right:
                fragment.optionList.post(new ScrollToBottomTask(this));
                break;
            default:
                break;
        }
    }
}
