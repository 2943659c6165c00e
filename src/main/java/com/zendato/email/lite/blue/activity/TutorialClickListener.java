/*
 * Forwards any click on the tutorial's views to the fragment's page callback, and does nothing
 * when no callback is set.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

final class TutorialClickListener implements View.OnClickListener {
    final MailTutorialFragment fragment;

    TutorialClickListener(MailTutorialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (this.fragment.listener != null) {
            this.fragment.listener.onPageSelected();
        }
    }
}
