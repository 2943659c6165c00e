/*
 * Handles clicks in the about settings screen. Only the left title button does anything: it calls
 * the fragment's listener onNotify when a listener is set. Clicks on any other view id are
 * ignored.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.view.View;

import com.zendato.email.lite.blue.R;

final class AboutClickListener implements View.OnClickListener {
    AboutClickListener(MailSettingsAboutFragment _fragment) {
        fragment = _fragment;
    }

    final MailSettingsAboutFragment fragment;

    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_title_left:
                if (fragment.listener != null) {
                    fragment.listener.onNotify();
                }
                break;
        }
    }
}
