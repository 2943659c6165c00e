/*
 * Starts a LoadThreadMessagesTask for the fragment's current threadId, mailboxId and query and
 * keeps it in fragment.loadTask; nothing starts when no callback is attached.
 */
package com.zendato.email.lite.blue.activity;

final class LoadMessagesRunnable implements Runnable {
    LoadMessagesRunnable(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.callback != null) {
            fragment.loadTask = new LoadThreadMessagesTask(fragment, fragment.threadId, fragment.mailboxId, fragment.query);
            fragment.loadTask.execute(new Void[0]);
        }
    }

    final MailMessageThreadListFragment fragment;
}
