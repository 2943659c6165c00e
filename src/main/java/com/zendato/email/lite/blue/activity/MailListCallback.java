/*
 * Declares what a host must implement to hear from the message list fragment: message selection,
 * refresh, opening a message, message and mailbox updates, and changes of search state.
 */
package com.zendato.email.lite.blue.activity;

/**
 * Callback interface used by MailMessageListFragment.
 */
public interface MailListCallback {
    /**
     * @param messageId
     *            The ID of the selected message
     */
    public void onMessageSelected(long messageId);

    public void onRefresh();

    public void onOpenMessage(MailMessageListFragment currentFragment, long messageId, long accountId, String folderId, String boxName);

    /**
     * CheckMailTask calls this with messageId 0 after a check reports a non-zero count.
     */
    public void onMessageUpdated(long mailboxId, int mailboxType, long messageId);

    public void onMailboxUpdated(int mailboxId, boolean recursive);
    
    public void onSearchChanged(boolean state, boolean searchOnly, boolean active, int queryLength);
    
}
