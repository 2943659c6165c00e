/*
 * Builds the list row for each folder in the picker. It reuses the recycled view when one is given
 * and otherwise inflates a new row. Each row is bound with the fragment's titleSource, whether the
 * folder id is in selectedIds, and the item's own selected mark.
 */
package com.zendato.email.lite.blue.activity.account;

import android.view.View;
import android.widget.ListAdapter;

import com.zendato.email.lite.blue.FolderItem;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;
import com.zendato.email.lite.blue.view.FolderListOptionItem;

final class FolderCellProvider implements ItemViewFactory
{

   final MailAccountSetupChangeFolderFragment fragment;


   FolderCellProvider(final MailAccountSetupChangeFolderFragment fragment)
   {
      this.fragment = fragment;
   }


   @Override
   @SuppressWarnings("boxing")
   public final View createItemView(final ListAdapter source, final int position, final View cache)
   {
      FolderListOptionItem folderView = (FolderListOptionItem) cache;


      // A null cache means no recycled row exists, so a new one is inflated.
      if (folderView == null) {
         folderView = (FolderListOptionItem) this.fragment.inflater.inflate(R.layout.cell_folder_list_option_item, null);
      }

      final FolderItem item = (FolderItem) source.getItem(position);
      // checked reflects the fragment's selectedIds set, while item.selected is the single pick
      // made by FolderItemClickListener.
      final boolean checked = this.fragment.selectedIds.contains(item.id);

      folderView.bindWithCheckedFlag(this.fragment.titleSource, checked, item.selected, item);
      return folderView;
   }
}
