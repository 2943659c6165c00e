/*
 * Applies controller messages to the fragment's in-memory list without reloading it. onMessage
 * switches on msg.what: flag changes patch one MessageItem found by id, the delete and move codes
 * remove rows, code 15 starts a full ReloadMessageTask, and codes 17 and 20 refresh the status
 * from the controller's next command type. Each branch that changes a row calls
 * notifyDataSetChanged itself, and unlisted codes are ignored.
 */
package com.zendato.email.lite.blue.activity;

import android.os.Message;

import com.zendato.email.lite.blue.controller.ExtendedItemId;
import com.zendato.email.lite.blue.controller.ExtendedItemRange;
import com.zendato.email.lite.blue.controller.FlaggedItemRange;
import com.zendato.email.lite.blue.controller.MessageListener;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

final class MessageListHandler2 implements MessageListener {
	final MailMessageQueryListFragment fragment;
	
	MessageListHandler2(MailMessageQueryListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onMessage(Message msg) {
		switch(msg.what) {
		case 2: // read flag changed
			FlaggedItemRange readRange = (FlaggedItemRange) msg.obj;
			if (readRange != null) {
				MessageItem readItem = fragment.findMessageItem(readRange.extra);
				if (readItem != null) {
			    	readItem.read = readRange.flag;
			    	fragment.adapter.notifyDataSetChanged();
				}
			}
			break;
		case 4: // favorite flag changed
			// msg.obj is unboxed directly, so the sender must put a Long id in it; arg1 of 1 means
			// favorite and any other value means not.
			long favoriteId = (Long) msg.obj;
			boolean isFavorite = msg.arg1 == 1;
			MessageItem favoriteItem = fragment.findMessageItem(favoriteId);
			if (favoriteItem != null) {
				favoriteItem.favorite = isFavorite;
			   	fragment.adapter.notifyDataSetChanged();
			}
			break;
		case 5: // reply or forward flag changed
			// Here arg1 carries the reply or forward flag bit, stored as is in the row's syncState.
			long msgid = (Long) msg.obj;
			int status = msg.arg1;
			MessageItem statusItem = fragment.findMessageItem(msgid);
			if (statusItem != null) {
				statusItem.syncState = status;
				fragment.adapter.notifyDataSetChanged();
			}
			break;
		case 8:
		case 9:
		case 10:
		case 11:
			// messages deleted or moved
			if (fragment.editMode) {
				if (fragment.autoSelectNext) {
					try {
						// The selection has to move to a surviving row only when the open message
						// is itself among the checked ones.
						if (!fragment.checkedList.isEmpty() && fragment.checkedMessages.containsKey(fragment.selectedMessageId)) {
							Collections.sort(fragment.checkedList, MailMessageQueryListFragment.ORDER_COMPARATOR);
							int position = fragment.selectedPosition;
							Iterator<CheckedPosition> iterator = fragment.checkedList.iterator();
							boolean found = false;
							int counter = position;
							// Look for the first unchecked row after the selected one
							while (iterator.hasNext()) {
								CheckedPosition checked = (CheckedPosition) iterator.next();
								if (checked.position == position) {
									counter++;
									found = true;
								} else if (found) {
									if (checked.position != counter) {
										break;
									}
									counter++;
								}
								if (DebugLog.logToFileEnabled) {
									StringBuilder b = new StringBuilder();
									b.append("moveToPosition [NEXT][POSITION=").append(position)
									.append("] - checked.position=")
									.append(checked.position)
									.append(", movePosition=")
									.append(counter);
									DebugLog.getPendingLogCount();
								}
							}

							// None left after it, so look before the selected row
							if (fragment.adapter.getCount() <= counter) {
								boolean foundPrev = false;
								counter = position;
								for (int i = fragment.checkedList.size() - 1; i >= 0; i--) {
									CheckedPosition checked = (CheckedPosition) fragment.checkedList.get(i);
									if (DebugLog.logToFileEnabled) {
										StringBuilder b = new StringBuilder();
										b.append("moveToPosition [PREV][POSITION=").append(position)
										.append("] - checked.position=")
										.append(checked.position)
										.append(", movePosition=")
										.append(counter);
										DebugLog.getPendingLogCount();
									}
									if (checked.position == position) {
										counter--;
										foundPrev = true;
									} else if (foundPrev) {
										if (checked.position != counter) {
											break;
										}
										counter--;
									}
								}
							}

							// counter is negative only when every row from the top down to the
							// selected one was checked, and then nothing is selected. getItemIdAt
							// runs before the checked rows are removed below, so counter indexes
							// the list as it still stands; the callback is posted 200 ms later
							// rather than called here.
							if (counter >= 0) {
								fragment.selectedMessageId = MailMessageQueryListFragment.getItemIdAt(fragment, counter);
								fragment.handler.postDelayed(new SelectionNotifier(this), 200L);
							}
						}
					} catch (Exception e) {
						if (DebugLog.logToFileEnabled) {
							DebugLog.error("MailMessageQueryListFragment", "MessageListHandler.handleMessage - [MSG_MESSAGES_DELETED|MSG_MESSAGES_MOVED] Exception=" + e.getMessage(), e);
						}
					}
				}

				Enumeration<CheckedPosition> messages = fragment.checkedMessages.elements();
				while (messages.hasMoreElements()) {
					CheckedPosition message = (CheckedPosition) messages.nextElement();
					MessageItem item = fragment.findMessageItem(message.messageId);
					if (item != null) {
						fragment.messageItems.remove(item);
					}
				}
				// Edit mode is left only after the removals, so refreshViews redraws from the
				// trimmed list.
				fragment.setEditMode(false);
				fragment.refreshViews();
				break;
			}
			// Outside edit mode only codes 10 and 8 carry a single id to remove; codes 9 and 11
			// change nothing here.
			if (msg.what == 10) {
				ExtendedItemRange movedRange = (ExtendedItemRange) msg.obj;
				if (movedRange != null) {
					MessageItem movedItem = fragment.findMessageItem(movedRange.extra);
					if (movedItem != null) {
				    	fragment.messageItems.remove(movedItem);
				    	fragment.adapter.notifyDataSetChanged();
					}
				}
				break;
			}
			if (msg.what == 8) {
				ExtendedItemId deletedId = (ExtendedItemId) msg.obj;
				if (deletedId != null) {
					MessageItem deletedItem = fragment.findMessageItem(deletedId.extra);
					if (deletedItem != null) {
				    	fragment.messageItems.remove(deletedItem);
				    	fragment.adapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case 15: // reload the list
			final ReloadMessageTask task = new ReloadMessageTask(fragment, fragment.taskContext);
			task.execute(new Void[0]);
			break;
		case 17:
			// Code 17 refreshes only the rows; code 20 also redraws the header with the new
			// status.
			fragment.status = fragment.controller.getNextCommandType();
			fragment.adapter.notifyDataSetChanged();
			break;
		case 20:
			fragment.status = fragment.controller.getNextCommandType();
			fragment.updateHeader(fragment.headerView);
			fragment.adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
