/*
 * Reacts to the two create-folder menu entries of the folder list by storing the parent for the
 * new folder in fragment.handler.parentFolderId and then opening a name input dialog. The selected
 * folder's id is used for a sub-folder, and -1 is used for a top-level folder. The parent is
 * written before the dialog is built, so it is already set by the time a name can be entered.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.InputDialogFactory;
import com.zendato.email.lite.blue.view.MenuItem;
import com.zendato.email.lite.blue.view.MenuItemSelectListener;

/**
 * "Create folder" menu of the folder list: a top-level folder, or a sub-folder of the selected
 * one; both then ask for the name.
 */
final class FolderMenuItemListener implements MenuItemSelectListener {
    final MailFolderListFragment fragment;

    FolderMenuItemListener(MailFolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMenuItemSelected(MenuItem menuItem) {
        // Menu items are matched by their string resource id, not by their position in the menu.
        if (menuItem.id == R.string.folder_list_create_folder_sub) {
            fragment.handler.parentFolderId = fragment.selectedFolderId;
        } else if (menuItem.id == R.string.folder_list_create_folder) {
            fragment.handler.parentFolderId = -1L;
        } else {
            // Any other menu id leaves parentFolderId unchanged and opens no dialog.
            return;
        }
        // The dialog reuses the fragment's inputFilters and the top-level entry's title for both
        // cases.
        final BoxDialog dialog = InputDialogFactory.createInputDialog(fragment.hostActivity,
                fragment.inputFilters, fragment.getString(R.string.folder_list_create_folder),
                new FolderNameInputListener(fragment));
        // The dismiss listener is attached before show() so that it also covers a dialog dismissed
        // straight away.
        dialog.setOnDismissListener(new FolderListDismissListener(fragment));
        dialog.show();
    }
}
