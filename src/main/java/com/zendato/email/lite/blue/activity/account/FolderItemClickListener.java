/*
 * Handles taps in the folder picker and keeps exactly one folder marked as the pick. The pick is
 * held in the fragment's titleProvider, which the confirm button later reports. After a change,
 * the adapter is told to redraw so the rows show the new marks.
 */
package com.zendato.email.lite.blue.activity.account;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.lite.blue.FolderItem;
import com.zendato.email.lite.blue.theme.DebugLog;

final class FolderItemClickListener implements AdapterView.OnItemClickListener
{

   final MailAccountSetupChangeFolderFragment fragment;


   FolderItemClickListener(final MailAccountSetupChangeFolderFragment fragment)
   {
      this.fragment = fragment;
   }


   @Override
   public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
   {
      final FolderItem folderItem = (FolderItem) this.fragment.folderAdapter.getItem(position);

      // Null items and folders already in the fragment's selected set cannot be picked, and
      // tapping them changes nothing.
      if ((folderItem == null) || this.fragment.isSelected(folderItem.id)) {
         if (DebugLog.logToFileEnabled) {
            new StringBuilder("onGroupClick - Click Folder, position=[")
               .append(position)
               .append("], isExecutable=[FALSE]");
            DebugLog.getPendingLogCount();
         }
      }

      else if ((folderItem.flags & 8) == 0) {

         // 폴더 선택된 값이 있는 경우 선택을 false.. 초기화 해준다.
         if (this.fragment.titleProvider != null) {
            // The previous pick is unmarked first, so only one item ever carries selected = true;
            // folders with flag bit 8 set never get here.
            this.fragment.titleProvider.selected = false;
         }


         this.fragment.titleProvider = folderItem;
         this.fragment.titleProvider.selected = true;

         this.fragment.folderAdapter.notifyDataSetChanged();
      }
   }
}
