/*
 * Drives the cloud print activity's controls from web view events. The progress bar shows while a
 * page loads, and the back and forward buttons are refreshed once it finishes.
 */
package com.zendato.email.lite.blue.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the print dialog's pages inside the print web view and enables the title arrows as the
 * web history allows.
 */
final class PrintWebViewClient extends WebViewClient {
    final MailCloudPrintActivity activity;

    PrintWebViewClient(MailCloudPrintActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the web view load every link itself instead of handing it to
        // another app.
        return false;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // 0 is View.VISIBLE, and the 8 used below is View.GONE.
        this.activity.progressBar.setVisibility(0);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.activity.progressBar.setVisibility(8);
        // The buttons are refreshed only when a load finishes, so they reflect the history after
        // that page was added.
        this.activity.prevButton.setEnabled(view.canGoBack());
        this.activity.nextButton.setEnabled(view.canGoForward());
    }
}
