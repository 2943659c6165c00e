package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.view.MenuDismissCallback;

/**
 * Forwards the menu dismissal to the fragment so it can clear its menu state.
 */
final class FolderListSyncListener
  implements MenuDismissCallback
{
  final MailFolderListFragment fragment;

  FolderListSyncListener(MailFolderListFragment paramMailFolderListFragment)
  {
    this.fragment = paramMailFolderListFragment;
  }
  
  @Override
  public final void onMenuDismissed()
  {
    MailFolderListFragment.dismissMenu(this.fragment);
  }
}
