/*
 * Receives status messages for the message list and applies each one to the fragment it was built
 * with, switching on msg.what. Most branches change one row's state in fragment.messageList
 * through MessageListItem helpers, then call adapter.notifyDataSetChanged so the list redraws.
 * Cases 8 to 11 pick a replacement selection in two-pane mode, leave selection mode and reload the
 * list. Other branches refresh the preview and theme settings or the cached account and mailbox
 * data. All state lives in the fragment, which this class reads and writes through its
 * package-visible fields.
 */
package com.zendato.email.lite.blue.activity;

import android.os.Message;

import com.zendato.email.lite.blue.controller.FlaggedItemRange;
import com.zendato.email.lite.blue.controller.IdCount;
import com.zendato.email.lite.blue.controller.MessageListener;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.view.MessageListItem;

import java.util.Collections;

/**
 * Handles status messages for the message list fragment.
 */
final class AccountListener implements MessageListener {
    /**
     * Shared with the fragment: every branch of onMessage reads or changes its fields directly
     * rather than through accessors.
     */
    final MailMessageThreadListFragment fragment;

    AccountListener(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMessage(Message msg) {
        switch (msg.what) {
            case 2 :
                // A null payload skips the whole update, including the title; otherwise extra and
                // flag are passed on unchanged.
                FlaggedItemRange flaggedItem = (FlaggedItemRange) msg.obj;
                if (flaggedItem != null) {
                    MessageListItem.setReadById(fragment.messageList, flaggedItem.extra, flaggedItem.flag, fragment.starIcon, fragment.unreadIcon);
                    // The title is formatted only after updatePendingLoads has run, so it reads
                    // fragment.loadCount as that call leaves it.
                    MailMessageThreadListFragment.updatePendingLoads(fragment, flaggedItem.flag);
                    fragment.titleView.setText(MailMessageThreadListFragment.formatTitle(fragment.titleText, fragment.loadCount));
                    fragment.adapter.notifyDataSetChanged();
                }
                break;
            case 4 :
                // obj must hold the message id as a Long; arg1 becomes a boolean that is true only
                // when it equals 1.
                MessageListItem.setUnreadById(fragment.messageList, (Long) msg.obj, (msg.arg1 == 1), fragment.starIcon, fragment.unreadIcon);
                fragment.adapter.notifyDataSetChanged();
                break;
            case 5 :
                long messageId = (Long) msg.obj;
                int flagItem = msg.arg1;
                // arg1 is passed through as an int flag value, drawn with the reply and forward
                // icons.
                MessageListItem.setFlagsById(fragment.messageList, messageId, flagItem, fragment.replyIcon, fragment.forwardIcon);
                fragment.adapter.notifyDataSetChanged();
                break;
            case 8 :
            case 9 :
            case 10 :
            case 11 :
                // Outside selection mode no item is picked or cleared, and the list is only
                // reloaded.
                if (fragment.selectionMode) {
                    if (fragment.isTwoPane) {
                        try {
                            // The current item is among the removed ones, so determine a new position
                            if (!fragment.selectedList.isEmpty() && fragment.selectedMap.containsKey(fragment.selectedItemId)) {
                                // The scans below step through consecutive positions, so they
                                // depend on ascending position order.
                                Collections.sort(fragment.selectedList, MailMessageThreadListFragment.COMPARATOR);
                                // Forward scan: once the checked position is found, each selected
                                // entry at the next position moves movePosition one further, and
                                // the first gap stops it. With checked 3 and selected {1,3,4,5,8},
                                // 3 gives 4, 4 gives 5, 5 gives 6 and 8 breaks, so row 6 is the
                                // first unselected row after the run. If position is not among the
                                // entries, movePosition stays equal to it.
                                int position = fragment.checkedPosition;
                                int movePosition = position;
                                boolean foundPosition = false;
                                for (SelectedItem checked : (java.util.List<SelectedItem>) fragment.selectedList) {
                                    if (checked.position == position) {
                                        foundPosition = true;
                                        movePosition = movePosition + 1;
                                    } else if (foundPosition) {
                                        if (checked.position == movePosition) {
                                            movePosition = movePosition + 1;
                                        } else {
                                            break;
                                        }
                                    }
                                    if (DebugLog.logToFileEnabled) {
                                    	new StringBuilder().append("moveToPosition [NEXT][POSITION=").append(position).append("] - checked.position=").append(checked.position).append(", movePosition=").append(movePosition);
                                    	DebugLog.getPendingLogCount();
                                    }
                                }

                                // Past the end of the list, move backwards instead
                                if (fragment.adapter.getCount() <= movePosition) {
                                    foundPosition = false;
                                    movePosition = position;
                                    for (int i = fragment.selectedList.size() - 1; i >= 0; --i) {
                                        SelectedItem checked = (SelectedItem) fragment.selectedList.get(i);
                                        if (DebugLog.logToFileEnabled) {
                                        	new StringBuilder().append("moveToPosition [PREV][POSITION=").append(position).append("] - checked.position=").append(checked.position).append(", movePosition=").append(movePosition);
                                        	DebugLog.getPendingLogCount();
                                        }
                                        if (checked.position == position) {
                                            foundPosition = true;
                                            movePosition = movePosition - 1;
                                        } else if (foundPosition) {
                                            if (checked.position == movePosition) {
                                                movePosition = movePosition - 1;
                                            } else {
                                                break;
                                            }
                                        }
                                    }
                                }

                                // Perform selection of next Item, if one is found
                                if (movePosition >= 0) {
                                    // The position is resolved against the list before
                                    // reloadMessages runs. The posted runnable handles the chosen
                                    // item after a 200 ms delay.
                                    fragment.selectedItemId = fragment.messageList.getItemIdAtPosition(movePosition);
                                    fragment.handler.postDelayed(new AccountSelectItemRunnable(this), 200L);
                                }
                            }
                        } catch (Exception e) {
                            if (DebugLog.logToFileEnabled) {
                                DebugLog.error("MailMessageThreadListFragment", "MessageListHandler.handleMessage - [MSG_MESSAGES_DELETED|MSG_MESSAGES_MOVED] Exception=" + e.getMessage(), e);
                            }
                        }
                    }

                    // Leave selection mode
                    fragment.setSelectionMode(false);
                    fragment.clearSelection();
                }
                // Runs for cases 8 to 11 whether or not selection mode was active.
                MailMessageThreadListFragment.reloadMessages(fragment);
                break;
            case 3 :
                if (fragment.selectionMode) {
                    fragment.setSelectionMode(false);
                    fragment.clearSelection();
                }
                // Unlike cases 8 to 11, this calls refreshMessages rather than reloadMessages and
                // picks no replacement item.
                MailMessageThreadListFragment.refreshMessages(fragment);
                break;
            case 17 :
                // Previews are shown whenever the preview line preference is non-zero; 0 turns
                // them off.
                fragment.showPreview = (fragment.preferences.getMessagePreviewLine() != 0);
                fragment.adapter.notifyDataSetChanged();
                break;
            case 20 :
                fragment.showPreview = (fragment.preferences.getMessagePreviewLine() != 0);
                // Same as case 17, but it also reapplies the theme to the root view before
                // redrawing.
                fragment.applyTheme(fragment.rootView);
                fragment.adapter.notifyDataSetChanged();
                break;
            case 15 :
                EmailContent.Account account = (EmailContent.Account) msg.obj;
                if (account != null) {
                    // The account is reread only when the incoming account's id equals threadId;
                    // any other account is ignored.
                    if (fragment.threadId == account.id) {
                    	fragment.account = EmailContent.Account.restoreAccountWithId(fragment.threadId);
                    }
                }
                break;
            case 14 :
                IdCount idCount = (IdCount) msg.obj;
                if (idCount != null) {
                    // The cached count changes only when both account and mailbox are loaded and
                    // the ids match; otherwise the message is dropped.
                    if (fragment.account != null && fragment.mailbox != null) {
                        if (fragment.account.id == idCount.id) {
                            fragment.mailbox.messageCount = idCount.count;
                        }
                    }
                }
                break;
            default : break;
        }
    }
}
