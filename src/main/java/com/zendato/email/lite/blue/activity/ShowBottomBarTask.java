/*
 * Reads the compose screen's richTextEnabled flag and bottomBar view at the moment the task runs,
 * not when it was created.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

/**
 * Shows the bottom bar, but only in rich-text mode.
 */
final class ShowBottomBarTask implements Runnable {
    final MailMessageCompose compose;
    
    ShowBottomBarTask(MailMessageCompose mailmessagecompose)
    {
        compose = mailmessagecompose;
    }

    @Override
    public final void run()
    {
        // When rich text is off, the bar is left as it is rather than hidden.
        if (compose.richTextEnabled)
            compose.bottomBar.setVisibility(View.VISIBLE);
    }
}
