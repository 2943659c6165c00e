/*
 * Wraps the fragment's loadFolders call so a folder reload can be posted as a Runnable.
 */
package com.zendato.email.lite.blue.activity.account;

final class FolderRefreshRunnable implements Runnable {

	final MailAccountSetupOptionFolderFragment fragment;

	FolderRefreshRunnable(MailAccountSetupOptionFolderFragment aFragment) {
		fragment = aFragment;
	}

	@Override
	public final void run() {
		fragment.loadFolders();
	}

}
