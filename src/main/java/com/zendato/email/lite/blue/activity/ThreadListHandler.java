/*
 * Runs thread list actions on the handler's thread. The public methods pack a message id and a
 * flag into a Message and queue it, and handleMessage unpacks it and starts the matching task or
 * screen launch. Actions on selected items read the fragment's selectedMap when the message is
 * handled, not when it was sent.
 */
package com.zendato.email.lite.blue.activity;

import android.os.Handler;
import android.os.Message;

import java.util.Enumeration;

/**
 * Turns queued messages into background tasks and screen launches for a thread list. Codes: 0
 * delete selected items, 1 move selected items, 2 mark selected items read or unread, 3 delete one message, 4 open one message, 5 set read,
 * 6 set starred. Unknown codes are ignored.
 */
final class ThreadListHandler extends Handler {

	final MailMessageThreadListFragment fragment;

	private ThreadListHandler(MailMessageThreadListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		int i;
		switch (msg.what) {
			case 0:
				// arg1 carries the boolean as 1 or 0, and any non-zero value counts as true.
				boolean flag = msg.arg1 != 0;
				(new ThreadDeleteMessagesTask(fragment, fragment.mailStore, flag)).execute(new Void[0]);
				break;

			case 1:
				// An empty selection launches nothing. Ids are copied in the map's enumeration
				// order, so three selected items give a three-element array.
				if (!fragment.selectedMap.isEmpty()) {
					Enumeration enumeration = fragment.selectedMap.elements();
					long[] al = new long[fragment.selectedMap.size()];
					for (i = 0; enumeration.hasMoreElements(); i++) {
						SelectedItem selecteditem = (SelectedItem) enumeration.nextElement();
						al[i] = selecteditem.id;
					}

					MailFolderToMessage.launch(fragment.activity, fragment.threadId, fragment.mailboxId, al);
				}
				break;

			case 2:
				boolean forceRefresh = msg.arg1 != 0;
				(new ThreadUnreadMessagesTask(fragment, fragment.mailStore, forceRefresh)).execute(new Void[0]);
				break;

			case 3:
				long mesageId = msg.arg1;
				// obj is the autoboxed Boolean that deleteMessage stores, unboxed here.
				boolean deleteCompletely = (Boolean) msg.obj;
				(new DeleteThreadMessageTask(fragment, fragment.mailStore, mesageId, deleteCompletely)).execute(new Void[0]);
				break;

			case 4:
				// Code 4 expects the account id in arg1, the mailbox id in arg2 and a Long message
				// id in obj, and launches the message screen with a one-id array.
				long accountId = msg.arg1;
				long mailboxId = msg.arg2;
				long messageId = (Long) msg.obj;
				MailFolderToMessage.launch(fragment.activity, accountId, mailboxId, new long[] {messageId });
				break;

			case 5:
				long messageId1 = msg.arg1;
				boolean read = msg.arg2 != 0;
				(new UnreadTask(fragment, fragment.mailStore, messageId1, read)).execute(new Void[0]);
				break;

			case 6:
				long messageId2 = msg.arg1;
				boolean starred = msg.arg2 != 0;
				(new FavoriteTask(fragment, fragment.mailStore, messageId2, starred)).execute(new Void[0]);
				break;

			default:
				break;
		}
	}

	public final void deleteSelected(boolean isManual) {
		// Message.obtain takes a pooled message bound to this handler. sendMessage only queues it,
		// so the task starts later on the handler's thread, not during this call.
		Message message = Message.obtain(this, 0);
		message.arg1 = isManual ? 1 : 0;
		sendMessage(message);
	}

	public final void markSelected(boolean isManual) {
		Message message = Message.obtain(this, 2);
		message.arg1 = isManual ? 1 : 0;
		sendMessage(message);
	}

	public final void deleteMessage(long messageId, boolean deleteCompletely) {
		Message message = Message.obtain(this, 3);
		// The long id is narrowed to int to fit arg1 and widened back in handleMessage, so only
		// values within int range come back unchanged.
		message.arg1 = (int) messageId;
		message.obj = deleteCompletely;
		sendMessage(message);
	}

	public final void setMessageRead(long messageId, boolean read) {
		Message message = Message.obtain(this, 5);
		message.arg1 = (int) messageId;
		message.arg2 = read ? 1 : 0;
		sendMessage(message);
	}

	public final void setMessageStarred(long messageId, boolean starred) {
		Message message = Message.obtain(this, 6);
		message.arg1 = (int) messageId;
		message.arg2 = starred ? 1 : 0;
		sendMessage(message);
	}

	// The extra parameter only distinguishes this constructor from the private one.
	ThreadListHandler(MailMessageThreadListFragment fragment, byte byte0) {
		this(fragment);
	}
}
