/*
 * Builds the folder tree for one account off the UI thread. doInBackground reads every mailbox row
 * into a FolderItem and reports it at once, then places children after their parents in repeated
 * passes; onPostExecute hands the ordered list to the callback. Three collections are shared
 * within one run: the result list, a pending list of children not yet placed, and a map from
 * server path to item.
 */
package com.zendato.email.lite.blue;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.util.MailboxNameResolver;
import com.zendato.email.lite.blue.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads an account's folders on a background thread and orders them as a tree: each folder right
 * below its parent, with depth the number of its ancestors. Special folders stay at the top level.
 */
public final class FolderLoadTask extends AsyncTask<Void, Void, List> {
	private final MailboxNameResolver resolver;
	private final long accountId;
	private final FolderLoadCallback callback;

	public FolderLoadTask(MailboxNameResolver resolver, long accountId, FolderLoadCallback callback) {
		this.resolver = resolver;
		this.accountId = accountId;
		this.callback = callback;
	}

	@Override
	protected final List doInBackground(Void... params) {
		ArrayList folders = new ArrayList();
		ArrayList pending = new ArrayList();
		HashMap byServerId = new HashMap();
		Cursor cursor = null;
		try {
			// A zero delimiter means the account's default one, as in the folder list.
			boolean delimited = EmailContent.Account.restoreAccountWithId(this.accountId).isImap();
			cursor = EmailDataSet.getInstance().getMailboxesForAccount(this.accountId);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					FolderItem item = new FolderItem();
					item.id = cursor.getLong(0);
					item.type = cursor.getInt(3);
					item.displayName = this.resolver.getDisplayName(item.type, cursor.getString(1));
					item.serverId = cursor.getString(4);
					item.flags = cursor.getInt(7);
					if (cursor.getInt(6) != 0) {
						item.separator = String.valueOf((char) cursor.getInt(6));
					} else {
						item.separator = delimited ? InoMail.getPathSeparator() : "";
					}
					// continue in a do-while jumps to the loop condition, so a skipped row still
					// advances the cursor and checks cancellation.
					if (TextUtils.isEmpty(item.serverId)) {
						continue;
					}
					item.parentServerId = Utility.getParentPath(item.serverId, item.separator);
					byServerId.put(item.serverId, item);
					// Called before placement, so depth is still 0 here.
					this.callback.onFolderLoaded(item);
					if (item.parentServerId == null || item.type == 1 || item.type == 3 || item.type == 4 || item.type == 5) {
						folders.add(item);
					} else {
						pending.add(item);
					}
				} while (cursor.moveToNext() && !isCancelled());
			}
			// Each pass places the children whose parent is already placed; what is left when a
			// pass places nothing has no loaded parent and goes to the top level.
			boolean placed = true;
			while (!pending.isEmpty() && placed && !isCancelled()) {
				placed = false;
				// Walking backwards lets remove(i) shift only entries already visited. Siblings
				// placed in one pass keep cursor order: with pending [A, B] under parent P at
				// index 0, B goes to index 1, then A goes to index 1 before it, giving [P, A, B].
				for (int i = pending.size() - 1; i >= 0; i--) {
					FolderItem item = (FolderItem) pending.get(i);
					FolderItem parent = (FolderItem) byServerId.get(item.parentServerId);
					// A parent missing from the map gives null, which indexOf never finds, so that
					// child waits for a later pass.
					int at = folders.indexOf(parent);
					if (at >= 0) {
						item.depth = parent.depth + 1;
						folders.add(at + 1, item);
						pending.remove(i);
						placed = true;
					}
				}
			}
			folders.addAll(pending);
		} catch (Exception e) {
			if (DebugLog.logToFileEnabled) {
				DebugLog.error("FolderLoadTask", "doInBackground - Exception=[" + e.getMessage() + "]", e);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// After an exception, the partly built list is returned.
		return folders;
	}

	@Override
	protected final void onPostExecute(List folders) {
		this.callback.onFoldersLoaded(folders);
	}
}
