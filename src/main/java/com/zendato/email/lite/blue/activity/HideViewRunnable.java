/*
 * Hides the fragment's processProgress view with GONE, so it also gives up its layout space,
 * whenever this runnable runs.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

final class HideViewRunnable implements Runnable {
    HideViewRunnable(MailMessageViewFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        fragment.processProgress.setVisibility(View.GONE);
    }

    final MailMessageViewFragment fragment;
    
}
