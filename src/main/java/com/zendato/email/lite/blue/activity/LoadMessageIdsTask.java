/*
 * Builds the ordered list of message ids the viewer can move between, then opens the viewer at the
 * current message. In the background it fills activity.messageIdList, either from ids already
 * passed to the activity or from one database query chosen by thread, mailbox, mailbox type,
 * mailbox set or search settings. Back on the UI thread, if the current id is missing,
 * toggleControls is called with false. Otherwise the current message is shown either as a fragment
 * in the activity's layout or as the current page of the pager.
 */
package com.zendato.email.lite.blue.activity;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.List;

final class LoadMessageIdsTask extends AsyncTask {

	final MailMessageViewActivity activity;

	@Override
	protected final Object doInBackground(Object args[]) {
		return queryMessageIds();
	}

	@Override
	protected final void onPostExecute(Object value) {
		try {
			// A cancelled task leaves the screen untouched, and any exception while building the
			// view is logged rather than thrown.
			if (!isCancelled()) {
				// contains relies on boxing the long id to Long. An empty list, or an id that the
				// query did not return, lands here.
				if (!activity.messageIdList.contains(activity.messageId)) {
					MailMessageViewActivity.toggleControls(activity, false);
				} else {
					// A non-null layout selects the single-fragment path; otherwise the pager path
					// runs. Either way the index of the current id drives the nav buttons: an id
					// found at index 3 of 10 ids passes 3.
					if (activity.layout != null) {
						int index = activity.messageIdList.indexOf(activity.messageId);
						activity.updateNavButtons(index);
						// The fragment shows its placeholder first and is then added to the
						// layout. Its title comes from the list position and its subtitle from the
						// activity's back title.
						MailMessageViewFragment fragment = MailMessageViewFragment.newInstance(activity.messageId);
						fragment.titleText = MailMessageViewActivity.titleAt(activity, index);
						fragment.subtitleText = activity.backTitle;
						fragment.setListener(activity.fragmentCallback);
						fragment.showPlaceholder();
						activity.layout.addFragment(fragment, 0, 0);
					} else {
						// The selected id is set before the adapter is attached, so that when
						// getItem builds that page it starts with its placeholder. setCurrentItem
						// then jumps to the page of that id.
						activity.pagerAdapter.setMessageIdSelected(activity.messageId);
						activity.pager.setAdapter(activity.pagerAdapter);
						activity.pager.setOnPageChangeListener(activity.pagerAdapter);
						int index = activity.messageIdList.indexOf(activity.messageId);
						activity.pager.setCurrentItem(index);
						activity.updateNavButtons(index);
					}
				}
			}
		} catch (Exception e) {
			DebugLog.error("MailMessageViewActivity", "LoadMessageIdsTask.onPostExecute - Exception=" + e.getMessage(), e);
		}
	}

	private LoadMessageIdsTask(MailMessageViewActivity activity) {
		this.activity = activity;
    }

	/**
	 * Ids are appended without clearing the list first, so each run adds to whatever the list
	 * already holds.
	 */
	private Void queryMessageIds() {
		DebugLog.warn("MailMessageViewActivity", "LoadMessageIdsTask.doInBackground - [START] query Ids");
		if (!isCancelled())
			if (MailMessageViewActivity.hasMessageIds(activity)) {
				for (long id : activity.messageIds)
					activity.messageIdList.add(id);

			} else {
                Cursor c = null;
                try {
                    // The query is chosen in priority order: a non-empty thread group wins.
                    // Otherwise, with no search word, the mailbox id decides; with a search word,
                    // the search entry picks which field to match.
                    if (!TextUtils.isEmpty(activity.threadGroup)) {
                        c = activity.accountStore.getThreadMessageIds(activity.accountId, activity.mailboxId, activity.threadGroup);
                    } else if (TextUtils.isEmpty(activity.searchWord)) {
                        // A positive mailbox id queries that mailbox. The values -2, -5 and -6 map
                        // to type queries 0, 3 and 2, and any other value falls back to the
                        // mailbox id array.
                        if (activity.mailboxId > 0L) {
                            c = activity.accountStore.getMessageIdsInMailbox(activity.mailboxId);
                        } else if (activity.mailboxId == -2L) {
                            c = activity.accountStore.getMessageIdsByType(0);
                        } else if (activity.mailboxId == -5L) {
                            c = activity.accountStore.getMessageIdsByType(3);
                        } else if (activity.mailboxId == -6L) {
                            c = activity.accountStore.getMessageIdsByType(2);
                        } else
                        if (activity.mailboxIds != null && activity.mailboxIds.length > 0) {
                            c = activity.accountStore.getMessageIdsForMailboxes(activity.mailboxIds);
                        } else {
                            // With nothing to query, c stays null and the list gets no new ids.
                            DebugLog.warn("MailMessageViewActivity", "LoadMessageIdsTask.doInBackground - mMailboxKey Is INVALID");
                        }
                    } else {
                        // The search is limited to the folders in mailboxIds. Search entries 0 to
                        // 3 match sender, subject, recipient or any field, and any other entry
                        // runs no query.
                        List<Long> folderIdList = Utility.toList(activity.mailboxIds);
                        switch (activity.searchEntry) {
                            case 0:
                                c = activity.accountStore.searchMessageIdsByFrom(folderIdList, activity.searchWord);
                                break;

                            case 1:
                                c = activity.accountStore.searchMessageIdsBySubject(folderIdList, activity.searchWord);
                                break;

                            case 2:
                                c = activity.accountStore.searchMessageIdsByTo(folderIdList, activity.searchWord);
                                break;

                            case 3:
                                c = activity.accountStore.searchMessageIdsByAnyField(folderIdList, activity.searchWord);
                                break;

                            default:
                                break;
                        }
                    }
                    DebugLog.warn("MailMessageViewActivity", "LoadMessageIdsTask.doInBackground - [END] query Ids");
                    // Column 0 of each row is read as the id. A null or empty cursor adds nothing.
                    if (c != null && c.moveToFirst()) {
                        do {
                            activity.messageIdList.add(c.getLong(0));
                        } while (c.moveToNext());
                    }
                } finally {
                    // The cursor is closed in finally, so it is released even when a query or a
                    // read throws.
                    if (c != null) {
                        c.close();
                    }
                }
			}
		return null;
	}

	// The extra parameter only distinguishes this constructor from the private one.
	LoadMessageIdsTask(MailMessageViewActivity activity, byte byte0) {
		this(activity);
	}
}
