/*
 * Handles choices made in the folder and account list by pushing the next list fragment onto the
 * activity's pane controller. Each pushed fragment takes its title from the calling fragment's
 * titleText and is wired to one of the activity's listeners, so later choices report back to the
 * activity. Message lists also get the activity's current messageId as their focus message. An
 * account choice pushes a folder list, and a mailbox or label choice pushes a message list.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.provider.EmailContent;

final class FolderAccountListener implements FolderAccountListCallback
{
	final MailMessageActivity activity;

	FolderAccountListener(final MailMessageActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zendato.email.lite.blue.activity.FolderAccountListCallback#onTitleLeftClick()
	 */
	@Override
	public final void onTitleLeftClick()
	{
		// The click only opens the sliding menu; a click while the menu already shows does nothing
		// rather than closing it.
		if (!activity.slidingMenu.isMenuShowing()) {
			activity.slidingMenu.toggle();
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zendato.email.lite.blue.activity.FolderAccountListCallback#onAccountFolderSelected(com.zendato.email.lite.blue.activity.MailFolderAccountListFragment, java.lang.String, long, long)
	 */
	@Override
	public final void onAccountFolderSelected(final MailFolderAccountListFragment fragment, final String title,
			final long labelId, final long accountId)
	{
		final MailMessageListFragment messageListFragment = MailMessageListFragment.newInstanceWithTitle(activity,
				fragment.titleText, title, labelId, accountId);

		messageListFragment.setCallback(activity.messageListListener);

		// The activity's open message id is handed to the new list before the fragment is added to
		// the pane.
		messageListFragment.setFocusMessageId(activity.messageId);

		activity.paneController.addFragment(messageListFragment, R.anim.slide_to_left, R.anim.slide_from_right);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zendato.email.lite.blue.activity.FolderAccountListCallback#onMailboxSelected(com.zendato.email.lite.blue.activity.MailFolderAccountListFragment, long)
	 */
	@Override
	public final void onMailboxSelected(final MailFolderAccountListFragment fragment, final long mailboxId)
	{
		// Mailbox ids -4 and -3 go to a query list wired to threadListener; every other id goes to
		// a plain message list wired to messageListListener. Both lists are created with account
		// id -1.
		if ((mailboxId == -4)//
				|| (mailboxId == -3)) {
			// 特殊フォルダはクエリのメッセージリストで開く
			final MailMessageQueryListFragment queryListFragment = MailMessageQueryListFragment.newInstance(activity,
					fragment.titleText, -1, mailboxId);

			queryListFragment.setCallback(activity.threadListener);

			queryListFragment.setFocusMessageId(activity.messageId);

			activity.paneController.addFragment(queryListFragment, R.anim.slide_to_left, R.anim.slide_from_right);

		} else {
			// メッセージリストを開く
			final MailMessageListFragment messageListFragment = MailMessageListFragment.newInstance(activity,
					fragment.titleText, -1, mailboxId);

			messageListFragment.setCallback(activity.messageListListener);

			messageListFragment.setFocusMessageId(activity.messageId);

			activity.paneController.addFragment(messageListFragment, R.anim.slide_to_left, R.anim.slide_from_right);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zendato.email.lite.blue.activity.FolderAccountListCallback#onAccountSelected(com.zendato.email.lite.blue.activity.MailFolderAccountListFragment, com.zendato.email.lite.blue.provider.EmailContent.Account)
	 */
	@Override
	public final void onAccountSelected(final MailFolderAccountListFragment fragment, final EmailContent.Account account)
	{
		// Only the account id is passed on, and the folder list is wired to folderSelectListener,
		// so a folder chosen there reports through that listener and not through this class.
		final long accountId = account.id;

		final MailFolderListFragment folderListFragment = MailFolderListFragment.newInstanceWithTitle(activity,
				fragment.titleText, accountId);

		folderListFragment.setListener(activity.folderSelectListener);

		activity.paneController.addFragment(folderListFragment, R.anim.slide_to_left, R.anim.slide_from_right);
	}
}
