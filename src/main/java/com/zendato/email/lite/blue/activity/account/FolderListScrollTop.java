/*
 * Posted by the folder option listener to jump the folder list back to its first row.
 */
package com.zendato.email.lite.blue.activity.account;

final class FolderListScrollTop implements Runnable {
	final FolderOptionClickListener listener;

	FolderListScrollTop(FolderOptionClickListener aListener) {
		listener = aListener;
	}

	@Override
	public final void run() {
		listener.fragment.folderList.setSelection(0);
	}
}
