/*
 * Keeps the message list fragment in step with the controller's progress callbacks. Every callback
 * that acts first checks isAdded, so a detached fragment is never touched. Progress, count and
 * finish events reload only when no search is running and nothing is selected, and only for
 * mailboxes the fragment shows: mailboxKind 0 goes by the fragment's mailboxes and kind 1 needs an
 * exact account and mailbox match. Errors stop the refresh spinner, and error code 4 also clears
 * the adapter's cursor.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.controller.ProgressListener;

final class ListUpdateListener implements ProgressListener {
    final MailMessageListFragment fragment;

    ListUpdateListener(final MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStateChanged(final int state) {
    }

    @Override
    public final void onProgressUpdated(final long accountId, final long mailboxId) {
        if (this.fragment.isAdded()) {
            // The spinner keeps running when the next queued command type is 1, so it also covers
            // that follow-on command.
            if (this.fragment.swipeRefreshLayout.isRefreshing() && this.fragment.mailingController.getNextCommandType() != 1) {
                this.fragment.swipeRefreshLayout.setRefreshing(false);
            }
            // A reload happens only outside search and selection, and only when the list has rows
            // or is scrolled to its bottom.
            if (!this.fragment.isSearching() && MailMessageListFragment.isSelectionEmpty(this.fragment) && ( !this.fragment.messageListView.isEmpty() || this.fragment.messageListView.isAtBottom())) {
                // Kind 0 reloads for progress on any account or mailbox. Kind 1 reloads only on an
                // exact id match, and any other kind returns without reloading. Example: if the
                // fragment shows account 3, mailbox 7, progress for 3/8 returns early.
                switch (this.fragment.mailboxKind) {
                    case 0: {
                        break;
                    }
                    case 1: {
                        if (this.fragment.accountId == accountId && this.fragment.mailboxId == mailboxId) {
                            break;
                        }
                        return;
                    }
                    default:
                        return;
                }
                // Progress reloads both the list and the mailbox, while count and finish events
                // reload only the list.
                MailMessageListFragment.reloadListAndMailbox(this.fragment);
            }
        }
    }

    @Override
    public final void onCountUpdated(final long accountId, final long mailboxId, final int newCount, final int totalCount) {
        // Uses the same gating as progress, except that it does not test list emptiness or scroll
        // position.
        if (this.fragment.isAdded() && !this.fragment.isSearching() && MailMessageListFragment.isSelectionEmpty(this.fragment)) {
            switch (this.fragment.mailboxKind) {
                case 0: {
                    // Kind 0 lets containsMailbox decide whether the event's mailbox belongs to
                    // this list, and the account id is not compared. Kinds other than 0 and 1
                    // never reload here.
                    if (MailMessageListFragment.containsMailbox(this.fragment, mailboxId)) {
                        MailMessageListFragment.reloadList(this.fragment);
                        break;
                    }
                    break;
                }
                case 1: {
                    if (this.fragment.accountId == accountId && this.fragment.mailboxId == mailboxId) {
                        MailMessageListFragment.reloadList(this.fragment);
                        break;
                    }
                    break;
                }
            }
        }
    }

    @Override
    public final void onFinished(final long accountId, final long mailboxId) {
        // Uses the same rules as onCountUpdated, so count updates and finish events refresh
        // exactly the same lists.
        if (this.fragment.isAdded() && !this.fragment.isSearching() && MailMessageListFragment.isSelectionEmpty(this.fragment)) {
            switch (this.fragment.mailboxKind) {
                case 0: {
                    if (MailMessageListFragment.containsMailbox(this.fragment, mailboxId)) {
                        MailMessageListFragment.reloadList(this.fragment);
                        break;
                    }
                    break;
                }
                case 1: {
                    if (this.fragment.accountId == accountId && this.fragment.mailboxId == mailboxId) {
                        MailMessageListFragment.reloadList(this.fragment);
                        break;
                    }
                    break;
                }
            }
        }
    }

    @Override
    public final void onErrorReported(final int errorCode, final long accountId, final long mailboxId, final String message) {
        if (this.fragment.isAdded()) {
            // Unlike the sync listener, any reported error stops the spinner, whatever command
            // comes next.
            if (this.fragment.swipeRefreshLayout.isRefreshing()) {
                this.fragment.swipeRefreshLayout.setRefreshing(false);
            }
            if (errorCode == 4) {
                // Error code 4 gives loadCursor a null cursor in place of the current one.
                this.fragment.messageAdapter.loadCursor(null);
            }
        }
    }
}
