/*
 * Holds the compose screen until run, so posting it makes finishCompose happen later on the
 * receiving thread rather than inside the caller.
 */
package com.zendato.email.lite.blue.activity;

/**
 * Runnable wrapper that ends the compose screen through finishCompose.
 */
final class ComposeFinishTask implements Runnable {
    final MailMessageCompose compose;
    
    ComposeFinishTask(MailMessageCompose mailmessagecompose)
    {
        compose = mailmessagecompose;
    }

    @Override
    public final void run()
    {
        compose.finishCompose();
    }
}
