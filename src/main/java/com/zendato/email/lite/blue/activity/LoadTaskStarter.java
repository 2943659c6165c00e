/*
 * Runnable that, while the fragment still has a callback, creates a LoadMessageListTask for the
 * current account and mailbox, stores it in loadTask and executes it.
 */
package com.zendato.email.lite.blue.activity;

final class LoadTaskStarter implements Runnable {
    final MailMessageListFragment fragment;

    LoadTaskStarter(MailMessageListFragment frag) {
        fragment = frag;
    }

    @Override
    public final void run() {
        if (fragment.callback != null) {
            fragment.loadTask = new LoadMessageListTask(fragment, fragment.accountId, fragment.mailboxId);
            fragment.loadTask.execute();
        }
    }
}
