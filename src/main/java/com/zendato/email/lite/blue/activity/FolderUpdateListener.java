/*
 * Reacts to sync events for the folder the thread list shows. It stops the pull-to-refresh spinner
 * and refreshes or reloads the list once the fragment's load task has finished. Each event except
 * errors and state changes is matched against the fragment's threadId and mailboxId, so events for
 * other folders leave the list alone. onStateChanged ignores everything.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.controller.ProgressListener;

final class FolderUpdateListener implements ProgressListener
{

	FolderUpdateListener(MailMessageThreadListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onStateChanged(int messageBehavior)
	{
	}

	@Override
	public final void onProgressUpdated(long accountId, long folderId)
	{
		// The spinner stops only for matching ids. The refresh is skipped until the load task
		// reports finished.
		if (fragment.swipeRefresh.isRefreshing() && fragment.threadId == accountId && fragment.mailboxId == folderId)
			fragment.swipeRefresh.setRefreshing(false);
		if (MailMessageThreadListFragment.isLoadTaskFinished(fragment) && fragment.threadId == accountId && fragment.mailboxId == folderId)
			MailMessageThreadListFragment.refreshMessages(fragment);
	}

	@Override
	public final void onCountUpdated(long accountId, long folderId, int messageBehavior, int updatedCount)
	{
		// A count event reloads only if it carries a nonzero behavior or count. For example, (0,
		// 0) is ignored while (0, 3) reloads when the ids match.
		if ((messageBehavior != 0 || updatedCount != 0) && MailMessageThreadListFragment.isLoadTaskFinished(fragment) && fragment.threadId == accountId && fragment.mailboxId == folderId)
			MailMessageThreadListFragment.reloadMessages(fragment);
	}

	@Override
	public final void onFinished(long accountId, long folderId)
	{
		if (MailMessageThreadListFragment.isLoadTaskFinished(fragment) && fragment.threadId == accountId && fragment.mailboxId == folderId)
			MailMessageThreadListFragment.reloadMessages(fragment);

	}

	@Override
	public final void onErrorReported(int messageBehavior, long accountId, long folderId, String errorMessage)
	{
		// On error the spinner stops whatever the ids are, while the refresh still needs matching
		// ids.
		if (fragment.swipeRefresh.isRefreshing())
			fragment.swipeRefresh.setRefreshing(false);
		if (MailMessageThreadListFragment.isLoadTaskFinished(fragment) && fragment.threadId == accountId && fragment.mailboxId == folderId)
			MailMessageThreadListFragment.refreshMessages(fragment);
	}

	final MailMessageThreadListFragment fragment;
}
