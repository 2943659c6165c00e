/*
 * Click handler for the folder picker's title bar. The left button cancels, the right button
 * confirms the currently marked folder, and the two title areas scroll the list to its ends.
 */
package com.zendato.email.lite.blue.activity.account;

import android.view.View;

import com.zendato.email.lite.blue.R;

final class ChangeFolderClickListener implements View.OnClickListener
{

   final MailAccountSetupChangeFolderFragment fragment;


   ChangeFolderClickListener(final MailAccountSetupChangeFolderFragment fragment)
   {
      this.fragment = fragment;
   }


   @Override
   public final void onClick(final View view)
   {
      switch (view.getId()) {
         case R.id.btn_title_left:
            if (this.fragment.listener != null) {
               this.fragment.listener.onCancel();
            }
            break;

         case R.id.title_view_left:
            // The scrolls are posted to the list so they run on its message queue rather than
            // inside this click callback.
            this.fragment.folderList.post(new ScrollToTopTask(this));
            break;
         case R.id.title_view_right:
            this.fragment.folderList.post(new ScrollToBottomTask(this));
            break;

         case R.id.btn_title_right:
            // Confirm does nothing until a folder has been marked as titleProvider; otherwise the
            // listener gets that item.
            if (this.fragment.titleProvider != null) {
               if (this.fragment.listener != null) {
                  this.fragment.listener.onFolderSelected(this.fragment.titleProvider);
               }
            }
            break;

         default:
            break;
      }
   }
}
