/*
 * Routes taps on the message list. Header and footer rows set list state 3 or run the footer
 * action; message rows either open the message or, in selection mode, toggle the row's selection
 * and report a selection summary to the fragment's callback. Swipe wrappers are unwrapped first,
 * so swipeable and plain rows share the same code. Opening chooses between editing a draft,
 * handing a thread or message to the callback in two-pane layout, and launching the viewer for
 * search results, a normal mailbox, or the mailbox IDs -8 and -7.
 */
package com.zendato.email.lite.blue.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.view.MessageListItem;
import com.zendato.email.lite.blue.view.swipe.list.ListItemWrapper;

final class MessageItemClickListener implements AdapterView.OnItemClickListener {
    final MailMessageListFragment fragment;

    MessageItemClickListener(MailMessageListFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (view == fragment.headerView) {
            fragment.setListState(3);
        } else if (view == fragment.footerView) {
            // Passing true matches the footer retry button, so tapping the footer row acts like
            // that button.
            MailMessageListFragment.runFooterAction(fragment, fragment.footerMode, true);
        } else {
            View clickedView;

            if (view instanceof ListItemWrapper) {
                // Swipeable rows wrap the actual list item
                ListItemWrapper listItemWrapper = (ListItemWrapper) view;
                clickedView = listItemWrapper.getContentView();
            } else {
                clickedView = view;
            }

            if (clickedView instanceof MessageListItem) {
                MessageListItem messageListItem = (MessageListItem) clickedView;

                // Click the item under normal mode
                if (!fragment.inSelectionMode) {
                    // While a swiped row is open, the first click only closes it and does not
                    // open the message.
                    if (fragment.hasOpenedItem()) {
                        fragment.closeOpenedItem();
                    } else {
                        // The row's threadId is used as a mailbox ID here; a mailbox of type 3
                        // opens the compose screen on the message instead of the viewer, with a
                        // slide-from-bottom transition.
                        Mailbox mailbox = Mailbox.restoreMailboxWithId(messageListItem.threadId);
                        if (mailbox != null && mailbox.type == 3) {
                            MailMessageCompose.startEditDraft(fragment.activity, messageListItem.timestamp, messageListItem.messageId);
                            fragment.activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
                        } else {
                            // Stored on every open that is not a draft, in both one- and two-pane
                            // layouts.
                            fragment.focusMessageId = messageListItem.messageId;
                            fragment.checkedPosition = position;

                            // Open the message
                            if (fragment.twoPane) {
                                if (fragment.callback != null) {
                                    if (messageListItem.count > 1) {
                                        fragment.callback.onOpenMessage(fragment, messageListItem.timestamp, messageListItem.threadId, messageListItem.sender, messageListItem.subject);
                                    } else {
                                        fragment.callback.onMessageSelected(messageListItem.messageId);
                                    }
                                }
                            } else {
                                if (messageListItem.count > 1) {
                                    if (fragment.callback != null) {
                                        fragment.callback.onOpenMessage(fragment, messageListItem.timestamp, messageListItem.threadId, messageListItem.sender, messageListItem.subject);
                                    }
                                } else {
                                    // The search launch is taken only while searching with
                                    // non-empty text, and passes the accountIdList filled by
                                    // AddMessageIdRunnable together with the current search field.
                                    String searchFilter = fragment.searchEditText.getText().toString();
                                    if (fragment.isSearching() && !TextUtils.isEmpty(searchFilter)) {
                                        MailMessageViewActivity.launchSearch(fragment.activity,
                                                fragment.titleText,
                                                messageListItem.messageId,
                                                Utility.toLongArray(fragment.accountIdList),
                                                fragment.searchField, searchFilter);
                                        fragment.activity.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
                                    } else if (fragment.mailboxId != -8L && fragment.mailboxId != -7L) {
                                        MailMessageViewActivity.launchMessage(fragment.activity, fragment.titleText, messageListItem.messageId, fragment.accountId, fragment.mailboxId);
                                        fragment.activity.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
                                    } else {
                                        MailMessageViewActivity.launchMailboxes(fragment.activity, fragment.titleText, messageListItem.messageId, Utility.toLongArray(fragment.accountIdList));
                                        fragment.activity.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
                                    }
                                }
                            }
                        }
                    }
                }
                // Click the item under selection mode
                else {
                    // The row toggles first, and its new selected value decides whether to add or
                    // remove.
                    messageListItem.toggleSelected();
                    // Thread rows add or remove the group of message IDs found by timestamp,
                    // threadId and sender; single rows are added only if not already selected, so
                    // a repeated add cannot create a duplicate.
                    if (messageListItem.count > 1) {
                        if (messageListItem.selected) {
                            MailMessageListFragment.addSelectionGroup(fragment, position, messageListItem.timestamp,
                                    messageListItem.threadId, MailMessageListFragment.findThreadMessageIds(fragment, messageListItem.timestamp, messageListItem.threadId, messageListItem.sender),
                                    messageListItem.read);
                        } else {
                            MailMessageListFragment.removeSelectionGroup(fragment, MailMessageListFragment.findThreadMessageIds(fragment, messageListItem.timestamp, messageListItem.threadId, messageListItem.sender));
                        }
                    } else {
                        if (messageListItem.selected) {
                            if (!MailMessageListFragment.isSelected(fragment, messageListItem.messageId)) {
                                MailMessageListFragment.addSelection(fragment, position, messageListItem.timestamp,
                                        messageListItem.threadId, messageListItem.messageId,
                                        messageListItem.read);
                            }
                        } else {
                            MailMessageListFragment.removeSelection(fragment, messageListItem.messageId);
                        }
                    }

                    // The summary is the selection mode, whether everything selected comes from
                    // one folder (checked only when actions are enabled, else false), whether the
                    // selection is empty, and its read state.
                    if (fragment.callback != null) {
                        boolean allSelected = false;
                        if (fragment.actionsEnabled) {
                            allSelected = MailMessageListFragment.isSameFolderSelection(fragment);
                        }
                        fragment.callback.onSearchChanged(fragment.inSelectionMode, allSelected,
                                MailMessageListFragment.isSelectionEmpty(fragment), MailMessageListFragment.getSelectedReadState(fragment));
                    }
                }
            }
        }
    }
}
