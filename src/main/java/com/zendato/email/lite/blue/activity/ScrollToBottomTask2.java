/*
 * Scrolls the compose screen's scroll container to its bottom each time it runs, using fullScroll
 * with FOCUS_DOWN.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

final class ScrollToBottomTask2 implements Runnable {
    final MailMessageCompose compose;
    
    ScrollToBottomTask2(MailMessageCompose mailmessagecompose)
    {
        compose = mailmessagecompose;
    }

    @Override
    public final void run()
    {
        compose.scrollBar.fullScroll(View.FOCUS_DOWN);
    }
}
