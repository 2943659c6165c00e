/*
 * Runs on the fragment's handler when a search sync reports its count. With footer mode 2 and list
 * state 3 it either starts tasks that load search results and body summaries, or for a count of
 * zero winds back the search offset. The finally block updates the footer text with false whenever
 * searching, even if the steps above throw.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.theme.DebugLog;

final class SearchFinishRunnable implements Runnable {
    final MailboxLoadCallback callback;

    private final int count;

    SearchFinishRunnable(MailboxLoadCallback c, int cnt) {
        callback = c;

        count = cnt;
    }

    @Override
    public final void run() {
        try {
            if (DebugLog.logToFileEnabled) {
                DebugLog.info("MailMessageListFragment", "searchMessage.onLoadMailboxFinish - mListFooterMode="
                        + callback.fragment.footerMode + ", isSearching=" + callback.fragment.isSearching()
                        + ", searchWord=" + callback.fragment.searchWord + ", searchCount=" + count);
            }

            if (callback.fragment.footerMode == 2 && callback.fragment.listState == 3) {
                // With a count above 0, results load only if searching continues and the current
                // text still starts with searchWord, e.g. searchWord ab passes for abc but not for
                // xb; the summary task starts either way.
                if (count > 0) {
                    String text = callback.fragment.searchEditText.getText().toString();
                    if (text.startsWith(callback.fragment.searchWord) && callback.fragment.isSearching()) {
                        new LoadSearchMessagesTask(callback.fragment, callback.fragment.loadTaskSet).execute();
                    }

                    new LoadBodySumupTask(callback.fragment, callback.fragment.loadTaskSet, callback.fragment.accountId, callback.fragment.mailboxId).execute();
                } else {
                    // Nothing was found: take the requested count back off the remaining count
                    if (callback.fragment.searchParams != null) {
                        callback.fragment.searchParams.offset -= callback.fragment.searchParams.pageSize;
                    }
                }
            }
        } finally {
            if (callback.fragment.isSearching()) {
                MailMessageListFragment.updateFooterStateText(callback.fragment, false, 2);
            }
        }
    }
}
