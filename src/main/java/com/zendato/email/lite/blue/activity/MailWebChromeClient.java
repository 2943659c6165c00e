/*
 * Drives the message view fragment's progress bar from WebView load progress. At 100 it posts the
 * fragment's deferredLoader to run 200 ms later on its handler, but only while the bar is visible.
 */
package com.zendato.email.lite.blue.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class MailWebChromeClient extends WebChromeClient {
    final MailMessageViewFragment fragment;

    private MailWebChromeClient(MailMessageViewFragment messageViewFragment) {
        this.fragment = messageViewFragment;
    }

    /**
     * The byte argument is ignored; this only delegates to the private constructor.
     */
    MailWebChromeClient(MailMessageViewFragment messageViewFragment, byte b) {
        this(messageViewFragment);
    }

    @Override // android.webkit.WebChromeClient
    public final void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        this.fragment.processProgress.setProgress(progress);
        if (progress == 100) {
            this.fragment.processProgress.setProgress(100);
            if (this.fragment.processProgress.getVisibility() == 0) {
                this.fragment.handler.postDelayed(this.fragment.deferredLoader, 200L);
            }
        } else if (this.fragment.processProgress.getVisibility() != 0) {
            this.fragment.processProgress.setVisibility(0);
        }
    }
}
