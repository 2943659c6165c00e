/*
 * Reacts to folder list events for MailMessageActivity by changing its shared UI state: the
 * sliding menu, the pane controller's fragment stack, the status queue and the bottom edit
 * buttons. Opening a folder pushes a message list the same way FolderAccountListener does for
 * mailboxes. An item change defers a showLastUpdate call through DelayedOpenRunnable on the
 * activity's static handler.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.R;

final class MailNavigationListener implements FolderListActionListener
{
	final MailMessageActivity activity;

	MailNavigationListener(final MailMessageActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zendato.email.lite.blue.activity.FolderListActionListener#onSelectionCleared()
	 */
	@Override
	public final void onSelectionCleared()
	{
		if (!activity.slidingMenu.isMenuShowing()) {
			activity.slidingMenu.toggle();
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zendato.email.lite.blue.activity.FolderListActionListener#onRefreshRequested()
	 */
	@Override
	public final void onRefreshRequested()
	{
		// With a single fragment there is nothing to pop. Otherwise the top fragment is popped and
		// clearStatus runs before showLastUpdate, so the last update time is shown against an
		// empty status queue.
		if (!activity.paneController.isSingleFragment()) {
			activity.paneController.popFragment(R.anim.slide_from_left, R.anim.slide_to_right);

			activity.clearStatus();

			activity.showLastUpdate(activity.lastUpdateTime, false);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zendato.email.lite.blue.activity.FolderListActionListener#onItemChanged(long, long)
	 */
	@Override
	public final void onItemChanged(final long mailboxId, final long labelId)
	{
		// Ids of zero or below are ignored. The showLastUpdate call is posted instead of made
		// here, so it runs when the handler processes it, while addStatus queues a type 1 item for
		// this mailbox right away.
		if (mailboxId > 0) {
			MailMessageActivity.handler.post(new DelayedOpenRunnable(this, labelId));

			activity.addStatus(1, mailboxId, 0, labelId);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zendato.email.lite.blue.activity.FolderListActionListener#onActionStateChanged(int, boolean)
	 */
	@Override
	public final void onActionStateChanged(final int actionId, final boolean value)
	{
		// Only action ids 2 and 4 map to buttons, left and right; any other id is ignored.
		switch (actionId) {
		case 2:
			activity.editLeftButton.setEnabled(value);
			break;
		case 4:
			activity.editRightButton.setEnabled(value);
			break;
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zendato.email.lite.blue.activity.FolderListActionListener#onLoadingStateChanged(boolean)
	 */
	@Override
	public final void onLoadingStateChanged(final boolean value)
	{
		// true hides the progress area and turns the right button into an enabled create action;
		// false shows the progress area and disables the left and right buttons. The middle button
		// is gone in both cases.
		if (value) {
			activity.bottomProgressLayout.setVisibility(View.INVISIBLE);

			activity.editMiddleButton.setVisibility(View.GONE);

			activity.editRightButton.setText(R.string.create_action);

			activity.editLeftButton.setEnabled(false);

			activity.editRightButton.setEnabled(true);

		} else {
			activity.bottomProgressLayout.setVisibility(View.VISIBLE);

			activity.editMiddleButton.setVisibility(View.GONE);

			activity.editLeftButton.setEnabled(false);

			activity.editRightButton.setEnabled(false);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zendato.email.lite.blue.activity.FolderListActionListener#onFolderOpened(com.zendato.email.lite.blue.activity.MailFolderListFragment, long, long)
	 */
	@Override
	public final void onFolderOpened(final MailFolderListFragment fragment, final long accountId, final long mailboxId)
	{
		// Same split as FolderAccountListener.onMailboxSelected, except the real account id is
		// passed instead of -1.
		if ((mailboxId == -4)//
				|| (mailboxId == -3)) {
			// 特殊フォルダはクエリのメッセージリストで開く
			final MailMessageQueryListFragment queryListFragment = MailMessageQueryListFragment.newInstance(activity,
					fragment.titleText, accountId, mailboxId);

			queryListFragment.setCallback(activity.threadListener);

			queryListFragment.setFocusMessageId(activity.messageId);

			activity.paneController.addFragment(queryListFragment, R.anim.slide_to_left, R.anim.slide_from_right);

		} else {
			// メッセージリストを開く
			final MailMessageListFragment messageListFragment = MailMessageListFragment.newInstance(activity,
					fragment.titleText, accountId, mailboxId);

			messageListFragment.setCallback(activity.messageListListener);

			messageListFragment.setFocusMessageId(activity.messageId);

			activity.paneController.addFragment(messageListFragment, R.anim.slide_to_left, R.anim.slide_from_right);
		}
	}
}
