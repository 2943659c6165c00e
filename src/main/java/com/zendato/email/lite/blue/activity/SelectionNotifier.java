/*
 * Posted by MessageListHandler2 after a delete in edit mode; passes the newly chosen
 * selectedMessageId and the selected ids to the fragment's callback, if one is set.
 */
package com.zendato.email.lite.blue.activity;

final class SelectionNotifier implements Runnable {
	final MessageListHandler2 handler;
	
	SelectionNotifier(MessageListHandler2 handler) {
		this.handler = handler;
	}
	
	@Override
	public final void run() {
		if (handler.fragment.callback != null) {
			handler.fragment.callback.onMessageSelected(handler.fragment, handler.fragment.selectedMessageId, MailMessageQueryListFragment.getSelectedIds(handler.fragment));
		}
	}
}
