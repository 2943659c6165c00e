/*
 * Blocks navigation in a WebView of the compose screen. Returning true from
 * shouldOverrideUrlLoading tells the WebView the host handled the URL, and since nothing else
 * happens, the link loads nothing.
 */
package com.zendato.email.lite.blue.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ComposeUrlBlockingClient extends WebViewClient {
    final MailMessageCompose compose;
    
    ComposeUrlBlockingClient(MailMessageCompose mailmessagecompose)
    {
        compose = mailmessagecompose;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        return true;
    }
}
