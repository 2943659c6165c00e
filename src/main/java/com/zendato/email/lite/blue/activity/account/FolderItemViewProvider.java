/*
 * Builds or recycles the row view for each folder in the folder option list. Each row is bound
 * with two separate states: whether the folder is in selectedIds and whether it is checked.
 */
package com.zendato.email.lite.blue.activity.account;

import android.view.View;
import android.widget.ListAdapter;

import com.zendato.email.lite.blue.FolderItem;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;
import com.zendato.email.lite.blue.view.FolderListOptionItem;

final class FolderItemViewProvider implements ItemViewFactory {

	final MailAccountSetupOptionFolderFragment fragment;

	FolderItemViewProvider(MailAccountSetupOptionFolderFragment aFragment) {
		fragment = aFragment;
	}

	@Override
	public final View createItemView(ListAdapter adapter, int position,
			View convertView) {
		// A given convertView is reused; otherwise a new row is inflated with no parent.
		FolderListOptionItem view = (FolderListOptionItem) convertView;
		if (view == null) {
			view = (FolderListOptionItem) fragment.inflater.inflate(
					R.layout.cell_folder_list_option_item, null);
		}

		FolderItem folder = (FolderItem) adapter.getItem(position);
		boolean selected = fragment.selectedIds.contains(folder.id);
		view.bindWithChecked(fragment.controller, selected, folder.checked,
				folder);

		return view;
	}

}
