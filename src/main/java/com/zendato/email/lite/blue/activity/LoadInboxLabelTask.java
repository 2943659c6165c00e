/*
 * Checks off the UI thread whether a message belongs to the requested mailbox, setting the
 * activity's title along the way, and opens the message view on the UI thread when it does.
 * doInBackground returns a Boolean that onPostExecute unboxes, so every path must return true or
 * false.
 */
package com.zendato.email.lite.blue.activity;

import android.os.AsyncTask;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.util.MailboxNameResolver;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.provider.MessageRecord;

final class LoadInboxLabelTask extends AsyncTask<Object, Void, Object>
{
	final MailMessageActivity activity;

	private final long mailboxId;

	private final long messageId;

	private final long accountId;

	LoadInboxLabelTask(final MailMessageActivity activity, final long messageId, final long mailboxId,
			final long accountId)
	{
		this.activity = activity;

		this.messageId = messageId;

		this.mailboxId = mailboxId;

		this.accountId = accountId;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
	 */
	@Override
	protected final Object doInBackground(final Object... params)
	{
		// The message is looked up by its id, and its mailbox key is later compared with
		// mailboxId.
		final MessageRecord message = MessageRecord.getById(messageId);

		if (message != null) {
			final Mailbox mailbox = Mailbox.restoreMailboxWithId(message.mailboxKey);

			// For -2 the title becomes the combined inbox string, and the message qualifies only
			// if its mailbox exists with type 0. Otherwise the id must be positive and equal the
			// message's own mailboxKey.
			if (mailboxId == -2) {
				// 共通受信トレイ
				activity.title = activity.getString(R.string.account_folder_list_summary_inbox);

				if (mailbox != null && mailbox.type == 0) {
					return true;
				}

			} else if (mailboxId > 0 && message.mailboxKey == mailboxId) {
				final MailboxNameResolver resolver = MailboxNameResolver.getInstance(activity);

				activity.title = resolver.getDisplayName(mailbox.type);

				// The resolver's name for the mailbox type comes first; when it has none, the
				// mailbox's own display name is used.
				if (activity.title == null) {
					activity.title = mailbox.displayName;
				}

				return true;
			}
		}

		return false;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(final Object result)
	{
		if ((Boolean) result) {
			// メールビューを開く
			MailMessageViewActivity.launchMessage(activity, activity.title, messageId, accountId, mailboxId);

			activity.overridePendingTransition(R.anim.zoom_in, R.anim.hold);
		}
	}
}
