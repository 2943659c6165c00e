/*
 * Runs on the fragment's handler to record a message ID reported during sync in the fragment's
 * accountIdList, then refreshes the footer text while a search is active.
 */
package com.zendato.email.lite.blue.activity;

final class AddMessageIdRunnable implements Runnable {
    final MailboxLoadCallback callback;
    private final long accountId;
    private final long messageId;

    AddMessageIdRunnable(MailboxLoadCallback c, long acccountid, long msgid) {
        callback = c;

        accountId = acccountid;
        messageId = msgid;
    }

    @Override
    public void run() {
        // Avoid adding the duplicate message ID to list
        if (MailMessageListFragment.containsAccountId(callback.fragment, accountId) && !MailMessageListFragment.containsAccountId(callback.fragment, messageId)) {
            callback.fragment.accountIdList.add(messageId);
        }

        if (callback.fragment.isSearching()) {
            // Passes true with mode 2; SearchFinishRunnable later makes the same call with false.
            MailMessageListFragment.updateFooterStateText(callback.fragment, true, 2);
        }
    }
}
