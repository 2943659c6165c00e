/*
 * Handles callbacks from the message view fragment for MailMessageActivity, keeping the list in
 * the top pane and the activity's messageId and currentMailboxId in step with the shown message.
 * onMessageAction and onFragmentLoaded both switch on the top fragment's layout id to reach the
 * matching list type. When that list does not handle the id, they reset the matching activity id
 * to -1.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.activity.layout.DrawerPaneController;
import com.zendato.email.lite.blue.activity.layout.PaneDrawerLayout;

final class PaneDrawerListener implements MessageViewCallback
{
	final MailMessageActivity activity;

	PaneDrawerListener(final MailMessageActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zendato.email.lite.blue.activity.MessageViewCallback#onRefresh()
	 */
	@Override
	public final void onRefresh()
	{
		// 何もしない
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zendato.email.lite.blue.activity.MessageViewCallback#isReady()
	 */
	@Override
	public final boolean isReady()
	{
		// ペインがドロワーでないときは何もしない
		if (activity.paneController.getPaneType() != 2) {
			return false;
		}

		// The cast relies on pane type 2 being a DrawerPaneController. The call toggles: a hidden
		// drawer is shown and true returned, while a visible one gives way to the single pane and
		// false is returned.
		final PaneDrawerLayout drawerPane = ((DrawerPaneController) activity.paneController).drawerPane;

		if (!drawerPane.isDrawerVisible()) {
			drawerPane.showDrawer();

			return true;
		}
		// シングルペインにもどす
		drawerPane.showSinglePane();

		return false;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zendato.email.lite.blue.activity.MessageViewCallback#onMessageAction(long, int)
	 */
	@Override
	public final void onMessageAction(final long targetId, final int result)
	{
		final MailFragment topFragment = activity.paneController.getTopFragment();

		boolean complete = false;

		// Layout ids 2 and 3 compare targetId with messageId. Layout 4 checks currentMailboxId
		// first; when targetId matches messageId instead, complete stays false.
		switch (topFragment.getLayoutId()) {
		case 2:
			if (activity.messageId == targetId) {
				complete = ((MailMessageListFragment) topFragment).markMessageDeleted(targetId, result);
			}
			break;
		case 3:
			if (activity.messageId == targetId) {
				complete = ((MailMessageQueryListFragment) topFragment).markMessageDeleted(targetId, result);
			}
			break;
		case 4:
			if (activity.currentMailboxId == targetId) {
				complete = ((MailMessageThreadListFragment) topFragment).markMessageDeleted(targetId, result);

			} else if (activity.messageId == targetId) {
				activity.paneController.getSecondFragment();

				complete = false;
			}
			break;
		default:
			break;
		}

		// When the list did not handle the id, every activity id equal to it is cleared; for
		// example, targetId 7 with messageId 7 leaves messageId at -1.
		if (!complete) {
			if (activity.currentMailboxId == targetId) {
				activity.currentMailboxId = -1;
			}

			if (activity.messageId == targetId) {
				activity.messageId = -1;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zendato.email.lite.blue.activity.MessageViewCallback#onFragmentLoaded(com.zendato.email.lite.blue.activity.MailMessageViewFragment, long)
	 */
	@Override
	public final void onFragmentLoaded(final MailMessageViewFragment fragment, final long messageId)
	{
		final MailFragment topFragment = activity.paneController.getTopFragment();

		boolean complete = false;

		switch (topFragment.getLayoutId()) {
		case 2:
			if (activity.messageId == messageId) {
				complete = ((MailMessageListFragment) topFragment).advanceSelection(messageId);
			}
			break;
		case 3:
			if (activity.messageId == messageId) {
				complete = ((MailMessageQueryListFragment) topFragment).advanceSelection(messageId);
			}
			break;
		case 4:
			if (activity.currentMailboxId == messageId) {
				complete = ((MailMessageThreadListFragment) topFragment).advanceSelection(messageId);

			} else if (activity.messageId == messageId) {
				activity.paneController.getSecondFragment();

				complete = false;
			}
			break;
		default:
			// Only an unknown layout reloads the view, and it still ends by showing no message
			// because complete stays false.
			fragment.reloadMessage();
			break;
		}

		if (!complete) {
			if (activity.currentMailboxId == messageId) {
				activity.currentMailboxId = -1;
			}

			if (activity.messageId == messageId) {
				activity.messageId = -1;
			}

			fragment.showNoMessage(true);
		}
	}
}
