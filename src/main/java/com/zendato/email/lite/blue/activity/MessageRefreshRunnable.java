/*
 * Runnable that calls the fragment's startLoading when run, so a load can be scheduled through a
 * handler or view post.
 */
package com.zendato.email.lite.blue.activity;

final class MessageRefreshRunnable
implements Runnable {
    MessageRefreshRunnable(MailMessageViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.startLoading();
    }

    final MailMessageViewFragment fragment;
}
