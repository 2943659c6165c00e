/*
 * Posted by the folder option listener to scroll the folder list to its last row.
 */
package com.zendato.email.lite.blue.activity.account;

final class FolderListScrollBottom implements Runnable {

	final FolderOptionClickListener listener;

	FolderListScrollBottom(FolderOptionClickListener aListener) {
		listener = aListener;
	}

	@Override
	public final void run() {
		int last = listener.fragment.folderList.getAdapter().getCount() - 1;
		// A list with zero or one row is left where it is.
		if (last > 0)
			listener.fragment.folderList.setSelection(last);
	}
}
