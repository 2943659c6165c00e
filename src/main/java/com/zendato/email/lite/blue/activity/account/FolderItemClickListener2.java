/*
 * Toggles a folder's checked state when a row in the folder option list is tapped. It keeps three
 * things in step: the fragment's initialIds set, the FolderItem's checked flag and the row's check
 * mark.
 */
package com.zendato.email.lite.blue.activity.account;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.lite.blue.FolderItem;
import com.zendato.email.lite.blue.view.FolderListOptionItem;

final class FolderItemClickListener2 implements AdapterView.OnItemClickListener {

	final MailAccountSetupOptionFolderFragment fragment;

	FolderItemClickListener2(MailAccountSetupOptionFolderFragment aFragment) {
		fragment = aFragment;
	}

	@Override
	public final void onItemClick(AdapterView adapter, View view,
			int position, long itemId) {
		FolderItem folder = (FolderItem) fragment.folderAdapter.getItem(position);
		// folders with flag 8 set cannot be toggled
		if (folder == null || fragment.isSelected(folder.id) || (folder.flags & 8) != 0)
			return;

		FolderListOptionItem item = (FolderListOptionItem) view;
		if (fragment.initialIds.contains(folder.id)) {
			fragment.initialIds.remove(folder.id);
			folder.checked = false;
			item.setCheckedVisible(false);
		} else {
			fragment.initialIds.add(folder.id);
			folder.checked = true;
			item.setCheckedVisible(true);
		}
	}

}
