package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.zendato.email.lite.blue.view.OnInputListener;

/**
 * Creates a folder from the name typed in the input dialog.
 */
final class FolderNameInputListener
  implements OnInputListener
{
  final MailFolderListFragment fragment;

  FolderNameInputListener(MailFolderListFragment paramMailFolderListFragment)
  {
    this.fragment = paramMailFolderListFragment;
  }
  
  @Override
  public final void onInput(DialogInterface paramDialogInterface, int paramInt, String paramString)
  {
    // An empty name or any other button only closes the dialog.
    if ((DialogInterface.BUTTON_POSITIVE == paramInt) && (!TextUtils.isEmpty(paramString)))
    {
      // The selection is cleared before the new folder is created.
      this.fragment.selectedFolderId = -1L;
      this.fragment.handler.createFolder(paramString);
    }
    paramDialogInterface.dismiss();
  }
}
