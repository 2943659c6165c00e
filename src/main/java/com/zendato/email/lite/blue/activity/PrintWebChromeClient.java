/*
 * Shows the print web view's page-load progress in the activity's progress bar and hides the bar
 * once loading completes.
 */
package com.zendato.email.lite.blue.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zendato.email.lite.blue.theme.DebugLog;

final class PrintWebChromeClient extends WebChromeClient {
    final MailCloudPrintActivity activity;
    private PrintWebChromeClient(MailCloudPrintActivity activity) {
        this.activity = activity;
    }

    PrintWebChromeClient(MailCloudPrintActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        DebugLog.warn("MailClouldPrintActivity", "onProgressChanged - newProgress=" + newProgress);
        // At 100 the bar is hidden (8 is View.GONE). Any lower value makes it visible again (0 is
        // View.VISIBLE) and sets its progress, so a later page load shows the bar once more.
        if (newProgress == 100) {
            this.activity.progressBar.setVisibility(8);
            return;
        }
        if (this.activity.progressBar.getVisibility() != 0) {
            this.activity.progressBar.setVisibility(0);
        }
        this.activity.progressBar.setProgress(newProgress);
    }

}
