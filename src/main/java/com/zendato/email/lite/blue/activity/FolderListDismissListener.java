package com.zendato.email.lite.blue.activity;

import android.content.DialogInterface;

/**
 * Tells the listener that state 4 changed to true when the dialog closes.
 */
final class FolderListDismissListener
  implements DialogInterface.OnDismissListener
{
  final MailFolderListFragment fragment;

  FolderListDismissListener(MailFolderListFragment paramMailFolderListFragment)
  {
    this.fragment = paramMailFolderListFragment;
  }
  
  @Override
  public final void onDismiss(DialogInterface paramDialogInterface)
  {
    if (this.fragment.listener != null) {
      this.fragment.listener.onActionStateChanged(4, true);
    }
  }
}
