package com.zendato.email.lite.blue.activity;

/**
 * Callback of MailFolderListFragment to its host.
 */
public interface FolderListActionListener
{
	// the title's left button: open the menu
	public abstract void onSelectionCleared();

	// go back from the folder list
	public abstract void onRefreshRequested();

	// a folder's contents changed
	public abstract void onItemChanged(long mailboxId, long labelId);

	// an edit button is enabled or disabled
	public abstract void onActionStateChanged(int actionId, boolean value);

	// the list finished (true) or started (false) loading
	public abstract void onLoadingStateChanged(boolean value);

	// a folder was picked
	public abstract void onFolderOpened(MailFolderListFragment fragment, long accountId, long mailboxId);
}
