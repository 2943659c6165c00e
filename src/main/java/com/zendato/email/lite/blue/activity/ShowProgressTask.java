package com.zendato.email.lite.blue.activity;

import android.view.View;

/**
 * Shows the bottom bar, but only in rich-text mode.
 */
final class ShowProgressTask implements Runnable {
    final MailMessageCompose compose;
    
    ShowProgressTask(MailMessageCompose mailmessagecompose)
    {
        compose = mailmessagecompose;
    }

    @Override
    public final void run()
    {
        if (compose.richTextEnabled)
            compose.bottomBar.setVisibility(View.VISIBLE);
    }
}
