/*
 * Blocks navigation in a WebView of the compose screen. Returning true from
 * shouldOverrideUrlLoading tells the WebView the host handled the URL, so a clicked link loads
 * nothing.
 */
package com.zendato.email.lite.blue.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ComposeUrlBlockingClientAlt extends WebViewClient {
    final MailMessageCompose compose;
    
    ComposeUrlBlockingClientAlt(MailMessageCompose mailmessagecompose)
    {
        compose = mailmessagecompose;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        return true;
    }
}
