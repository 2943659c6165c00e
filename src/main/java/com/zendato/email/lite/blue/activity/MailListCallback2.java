/*
 * Callback interface through which the message list reports selection, position moves, data
 * changes and busy or pending state.
 */
package com.zendato.email.lite.blue.activity;

public interface MailListCallback2 {
    public void onMessageSelected(MailMessageQueryListFragment fragment, long mailboxId, long[] messageIds);
    public void onPositionChanged(int position, boolean next);
    public void onDataChanged();
    public void onStateChanged(boolean isBusy, boolean isPending, int state);
}
