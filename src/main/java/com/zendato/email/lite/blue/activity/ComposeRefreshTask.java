package com.zendato.email.lite.blue.activity;

/**
 * Runnable wrapper that ends the compose screen through finishCompose.
 */
final class ComposeRefreshTask implements Runnable {
    final MailMessageCompose compose;
    
    ComposeRefreshTask(MailMessageCompose mailmessagecompose)
    {
        compose = mailmessagecompose;
    }

    @Override
    public final void run()
    {
        compose.finishCompose();
    }
}
