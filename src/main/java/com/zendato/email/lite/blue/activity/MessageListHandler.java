/*
 * Dispatches controller messages to the message list fragment by message.what, and does nothing
 * once the fragment is no longer added. The read, star and flag cases first update the visible
 * rows in place, then refresh the data. When listState is 3 they re-run the search query on
 * messageDatabase; otherwise they reload the list, or only notify the adapter when a thread-state
 * update succeeds. In two-pane selection mode, the delete and move codes also pick the next
 * message to focus and post a delayed SelectItemRunnable. The remaining cases refresh cached
 * mailbox unread counts, account settings, preferences and the theme.
 */
package com.zendato.email.lite.blue.activity;

import android.database.Cursor;
import android.os.Message;

import com.zendato.email.lite.blue.controller.FlaggedItemRange;
import com.zendato.email.lite.blue.controller.IdCount;
import com.zendato.email.lite.blue.controller.MessageListener;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.MessageListItem;

import java.util.Collections;
import java.util.Iterator;

final class MessageListHandler implements MessageListener {
    final MailMessageListFragment fragment;

    MessageListHandler(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMessage(Message message) {
        int index;
        Cursor cursor;
        Mailbox[] mailboxes;
        int count;
        boolean z;
        // Messages that arrive after the fragment is detached are dropped, because every case
        // touches its views or state.
        if (fragment.isAdded()) {
            FlaggedItemRange itemRange;
            switch (message.what) {
                case 1:
                case 6:
                case 7:
                case 12:
                    z = true;
                    // Each code pairs with one mailboxType: 1 with 0, 6 with 1, 7 with 2, and 12
                    // with 3. The body summary load starts only when the code matches the
                    // fragment's current type. For example, what 6 with mailboxType 1 starts it,
                    // while what 6 with mailboxType 0 does nothing.
                    if (message.what == 1 && fragment.mailboxType == 0) {
                        index = 1;
                    } else {
                        index = 0;
                    }
                    if (index == 0) {
                        if (message.what == 6 && fragment.mailboxType == 1) {
                            index = 1;
                        } else {
                            index = 0;
                        }
                    }
                    if (index == 0) {
                        if (message.what == 7 && fragment.mailboxType == 2) {
                            index = 1;
                        } else {
                            index = 0;
                        }
                    }
                    if (index == 0) {
                        if (message.what != 12 || fragment.mailboxType != 3) {
                            z = false;
                        }
                        index = z ? 1 : 0;
                    }
                    if (index != 0) {
                        new LoadBodySumupTask(fragment, fragment.loadTaskSet, fragment.accountId, fragment.mailboxId).execute(new Void[0]);
                    }
                    break;
                case 2:
                    // The obj is a FlaggedItemRange whose extra is the id passed to setReadById
                    // and whose flag is the new state. A null obj is ignored.
                    itemRange = (FlaggedItemRange) message.obj;
                    if (message.obj != null) {
                        long extra = itemRange.extra;
                        boolean flag = itemRange.flag;
                        MessageListItem.setReadById(fragment.messageListView, extra, flag, fragment.starOnIcon, fragment.unreadIcon);
                        // In search state the pending count and title are updated, and the search
                        // query is then re-run so the results show the change. The result of
                        // updateThreadReadState is not used here, and a query failure is only
                        // logged.
                        if (fragment.listState == 3) {
                            MailMessageListFragment.updatePendingLoads(fragment, flag);
                            fragment.titleNameView.setText(MailMessageListFragment.formatTitleWithCount(fragment.titleText, fragment.pendingLoads));
                            if (fragment.useAllAccounts) {
                                MailMessageListFragment.updateThreadReadState(fragment, extra, flag);
                            }
                            try {
                                fragment.messageAdapter.loadCursor(fragment.queryMessages(fragment.messageDatabase, fragment.searchField, fragment.searchWord));
                                fragment.messageAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                DebugLog.error("MailMessageListFragment", "MessageListHandler.handleMessage [MSG_MESSAGE_READ], exception=" + e.getMessage(), e);
                            }
                        } else {
                            // Outside search the list is reloaded, unless useAllAccounts is set
                            // and updateThreadReadState reports success; in that case redrawing
                            // through notifyDataSetChanged is enough.
                            MailMessageListFragment.updatePendingLoads(fragment, flag);
                            fragment.titleNameView.setText(MailMessageListFragment.formatTitleWithCount(fragment.titleText, fragment.pendingLoads));
                            if (!fragment.useAllAccounts || !MailMessageListFragment.updateThreadReadState(fragment, extra, flag)) {
                                MailMessageListFragment.reloadListKeepingTasks(fragment);
                            } else {
                                fragment.messageAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        break;
                    }
                    break;
                case 3:
                    // In selection mode during a search, only the search results reload and the
                    // selection is kept. Otherwise selection mode ends and the list reloads.
                    // Outside selection mode the list reloads even in search state.
                    if (fragment.inSelectionMode) {
                        if (fragment.listState == 3) {
                            MailMessageListFragment.reloadSearchResults(fragment);
                            break;
                        }
                        fragment.setSelectionMode(false);
                        fragment.clearSelection();
                    }
                    MailMessageListFragment.reloadList(fragment);
                    break;
                case 4:
                    // The obj must be a Long message id. An arg1 of 1 passes true to
                    // setUnreadById, and any other value passes false.
                    long longValue = ((Long) message.obj).longValue();
                    if (message.arg1 == 1) {
                        z = true;
                    } else {
                        z = false;
                    }
                    MessageListItem.setUnreadById(fragment.messageListView, longValue, z, fragment.starOnIcon, fragment.unreadIcon);
                    if (fragment.listState == 3) {
                        try {
                            cursor = fragment.queryMessages(fragment.messageDatabase, fragment.searchField, fragment.searchWord);
                            // A null cursor leaves the adapter's current cursor in place.
                            if (cursor != null) {
                                fragment.messageAdapter.loadCursor(cursor);
                            }
                        } catch (Exception e) {
                            if (DebugLog.logToFileEnabled) {
                                DebugLog.error("MailMessageListFragment", "MessageListHandler.handleMessage [MSG_MESSAGE_STAR], exception=" + e.getMessage(), e);
                            }
                        }
                    } else if (!fragment.useAllAccounts || !MailMessageListFragment.updateThreadFlagState(fragment, longValue, message.arg1)) {
                        MailMessageListFragment.reloadListKeepingTasks(fragment);
                    } else {
                        fragment.messageAdapter.notifyDataSetChanged();
                    }
                    break;
                case 5:
                    long longValue2 = ((Long) message.obj).longValue();
                    // The arg1 value is passed as the new flags to setFlagsById along with the
                    // reply and forward icons. Outside search the list always reloads, with no
                    // thread-state shortcut.
                    count = message.arg1;
                    MessageListItem.setFlagsById(fragment.messageListView, longValue2, count, fragment.replyIcon, fragment.forwardIcon);
                    if (fragment.listState == 3) {
                        try {
                            cursor = fragment.queryMessages(fragment.messageDatabase, fragment.searchField, fragment.searchWord);
                            if (cursor != null) {
                                fragment.messageAdapter.loadCursor(cursor);
                            }
                        } catch (Exception e) {
                            if (DebugLog.logToFileEnabled) {
                                DebugLog.error("MailMessageListFragment", "MessageListHandler.handleMessage [MSG_MESSAGE_STAR], exception=" + e.getMessage(), e);
                            }
                        }
                    } else {
                        MailMessageListFragment.reloadListKeepingTasks(fragment);
                    }
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                    // Codes 8 to 11 share one path: an optional focus move, then a reload that
                    // depends on selection and search state.
                    if (fragment.inSelectionMode) {
                        // In two-pane mode, when the focused message is among the selected ones,
                        // focus moves to the first position after the selected run that contains
                        // checkedPosition. If that position lies past the end of the list, focus
                        // moves to the first position before the run instead.
                        if (fragment.twoPane) {
                            try {
                                if (!fragment.selectedList.isEmpty() && fragment.selectedMap.containsKey(fragment.focusMessageId)) {
                                    // Sorting by position puts the selected entries in list order,
                                    // which both scans rely on to detect where a run of positions
                                    // ends.
                                    Collections.sort(fragment.selectedList, MailMessageListFragment.sortComparator);
                                    count = fragment.checkedPosition;
                                    Iterator buf = fragment.selectedList.iterator();
                                    boolean started = false;
                                    // Example: checkedPosition 3 with selected positions 2, 3, 4
                                    // and 6. Position 3 moves movePosition to 4, position 4 moves
                                    // it to 5, and 6 breaks the run, so focus goes to position 5.
                                    int movePosition = count;
                                    // Step past the run of checked items that follows the current one
                                    while (buf.hasNext()) {
                                        CheckedPosition next = (CheckedPosition) buf.next();
                                        if (next.position == count) {
                                            movePosition++;
                                            started = true;
                                        } else if (started) {
                                            if (next.position != movePosition) {
                                                break;
                                            }
                                            movePosition++;
                                        }
                                        if (DebugLog.logToFileEnabled) {
                                            new StringBuilder("moveToPosition [NEXT][POSITION=").append(count).append("] - checked.position=").append(next.position).append(", movePosition=").append(movePosition);
                                            DebugLog.getPendingLogCount();
                                        }
                                    }
                                    // Past the end of the list: step backwards instead
                                    if ((fragment.hasHeaderView() ? fragment.messageAdapter.getCount() - 1 : fragment.messageAdapter.getCount()) <= movePosition) {
                                        // The backward scan mirrors the forward one from the end
                                        // of the sorted list. For example, with 5 rows, no header,
                                        // checkedPosition 4 and selected positions 3 and 4, the
                                        // forward result 5 is out of range and the backward scan
                                        // gives 2. With a header view the row limit is one lower.
                                        movePosition = count;
                                        started = false;
                                        for (index = fragment.selectedList.size() - 1; index >= 0; index--) {
                                            CheckedPosition prev = (CheckedPosition) fragment.selectedList.get(index);
                                            if (DebugLog.logToFileEnabled) {
                                                new StringBuilder("moveToPosition [PREV][POSITION=").append(count).append("] - checked.position=").append(prev.position).append(", movePosition=").append(movePosition);
                                                DebugLog.getPendingLogCount();
                                            }
                                            if (prev.position == count) {
                                                movePosition--;
                                                started = true;
                                            } else if (started) {
                                                if (prev.position != movePosition) {
                                                    break;
                                                }
                                                movePosition--;
                                            }
                                        }
                                    }
                                    // If every row from checkedPosition back to 0 is selected,
                                    // movePosition ends at -1 and no new focus is posted.
                                    if (movePosition >= 0) {
                                        fragment.focusMessageId = fragment.messageListView.getItemIdAtPosition(movePosition);
                                        // The callback runs 200 ms later through the fragment's
                                        // handler and reads focusMessageId at that time, so the id
                                        // set here is the one reported.
                                        fragment.handler.postDelayed(new SelectItemRunnable(this), 200);
                                    }
                                }
                            } catch (Exception e) {
                                if (DebugLog.logToFileEnabled) {
                                    DebugLog.error("MailMessageListFragment", "MessageListHandler.handleMessage - [MSG_MESSAGES_DELETED|MSG_MESSAGES_MOVED] Exception=" + e.getMessage(), e);
                                }
                            }
                        }
                        // After any focus change, search state keeps the selection and reloads the
                        // results; otherwise selection mode ends and the code falls through to the
                        // count task below.
                        if (fragment.listState == 3) {
                            MailMessageListFragment.reloadSearchResults(fragment);
                            break;
                        }
                        fragment.setSelectionMode(false);
                        fragment.clearSelection();
                    }
                    // Reached outside selection mode or after leaving it. Search state reloads the
                    // results, and otherwise startCountTask runs.
                    if (fragment.listState == 3) {
                        MailMessageListFragment.reloadSearchResults(fragment);
                        break;
                    }
                    MailMessageListFragment.startCountTask(fragment);
                    break;
                case 14:
                    // Copies the unread count into each cached mailbox whose id matches
                    // idCount.id. Nothing is reloaded or redrawn here.
                    if (fragment.mailboxes != null) {
                        IdCount idCount = (IdCount) message.obj;
                        if (idCount != null) {
                            mailboxes = fragment.mailboxes;
                            count = mailboxes.length;
                            for (index = 0; index < count; index++) {
                                Mailbox mailbox = mailboxes[index];
                                if (mailbox.id == idCount.id) {
                                    mailbox.unreadCount = idCount.count;
                                }
                            }
                            break;
                        }
                    }
                    break;
                case 15:
                    // Applies only when accountId is -1 and accounts are cached. The first account
                    // with a matching id takes the updated settings, then the list cursor is
                    // reloaded and redrawn.
                    if (fragment.accountId == -1 && fragment.accounts != null) {
                        EmailContent.Account updated = (EmailContent.Account) message.obj;
                        if (updated != null) {
                            for (index = 0; index < fragment.accounts.length; index++) {
                                EmailContent.Account account = fragment.accounts[index];
                                if (account != null && account.id == updated.id) {
                                    // A null updated.displayName is copied as null.
                                    account.displayName = updated.displayName == null ? null : new String(updated.displayName);
                                    account.flags = updated.flags;
                                    account.syncInterval = updated.syncInterval;
                                    account.chipColor = updated.chipColor;
                                    account.fetchMessageSize = updated.fetchMessageSize;
                                    break;
                                }
                            }
                            fragment.messageAdapter.loadCursor(fragment.getListCursor());
                            fragment.messageAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                case 17:
                    // The canSearch value needs both the label preference and isSyncable() to be
                    // true.
                    fragment.canSearch = fragment.preferences.getShowLabelTocc();
                    if (fragment.canSearch) {
                        fragment.canSearch = fragment.isSyncable();
                    }
                    // The z value records whether the thread grouping preference differs from
                    // useAllAccounts. When the list is refreshable, a difference flips the flag
                    // and reloads the cursor. When it is not refreshable, the flag is forced off
                    // without a reload.
                    if (fragment.preferences.getThreadGroupMessage() != fragment.useAllAccounts) {
                        z = true;
                    } else {
                        z = false;
                    }
                    if (!fragment.isRefreshable()) {
                        fragment.useAllAccounts = false;
                    } else if (z) {
                        fragment.useAllAccounts = !fragment.useAllAccounts;
                        fragment.messageAdapter.loadCursor(fragment.getListCursor());
                    }
                    fragment.messageAdapter.notifyDataSetChanged();
                    break;
                case 20:
                    fragment.canSearch = fragment.preferences.getShowLabelTocc();
                    if (fragment.canSearch) {
                        fragment.canSearch = fragment.isSyncable();
                    }
                    // The theme is reapplied to rootView before the rows are redrawn.
                    fragment.applyTheme(fragment.rootView);
                    fragment.messageAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
