/*
 * Receives folder-loading callbacks for the folder option fragment. Each folder is marked as it
 * arrives. Once all are loaded, any footer view is removed and a fresh adapter replaces the list's
 * contents.
 */
package com.zendato.email.lite.blue.activity.account;

import java.util.List;

import com.zendato.email.lite.blue.FolderItem;
import com.zendato.email.lite.blue.FolderLoadCallback;

final class FolderLoadListener implements FolderLoadCallback {

	final MailAccountSetupOptionFolderFragment fragment;

	FolderLoadListener(MailAccountSetupOptionFolderFragment aFragment) {
		fragment = aFragment;
	}

	@Override
	public final void onFolderLoaded(FolderItem folder) {
		// Folders of types 0 through 4 go into selectedIds, which the click listener refuses to
		// toggle and the view provider shows as selected.
		if (folder.type == 0 || folder.type == 3
				|| folder.type == 2 || folder.type == 1
				|| folder.type == 4) {
			fragment.selectedIds.add(folder.id);
		}

		folder.checked = fragment.initialIds.contains(Long
				.valueOf(folder.id));
	}

	@Override
	public final void onFoldersLoaded(List folders) {
		if (fragment.footerView != null) {
			fragment.folderList.removeFooterView(fragment.footerView);
			MailAccountSetupOptionFolderFragment.clearFooterView(fragment);
		}
		fragment.folderAdapter = fragment.folderList.createAdapter(
				fragment.activity, folders);
		fragment.folderList.setAdapter(fragment.folderAdapter);
		MailAccountSetupOptionFolderFragment.clearLoadTask(fragment);
	}
}
