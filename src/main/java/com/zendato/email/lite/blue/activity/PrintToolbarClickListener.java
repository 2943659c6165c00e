/*
 * Handles clicks on the print screen's toolbar by view id. The left title button closes the
 * activity, and the arrow buttons step back or forward through the web view's history. Clicks on
 * any other view are ignored.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.R;

final class PrintToolbarClickListener implements View.OnClickListener {
    final MailCloudPrintActivity activity;

    PrintToolbarClickListener(MailCloudPrintActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_left:
                this.activity.closeActivity();
                return;
            case R.id.btn_title_arrow_prev:
                // Back and forward are checked first, so a tap with no history in that direction
                // does nothing.
                if (this.activity.webView.canGoBack()) {
                    this.activity.webView.goBack();
                    return;
                }
                return;
            case R.id.btn_title_arrow_next:
                if (this.activity.webView.canGoForward()) {
                    this.activity.webView.goForward();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
