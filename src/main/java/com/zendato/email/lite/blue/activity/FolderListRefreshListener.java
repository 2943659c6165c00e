package com.zendato.email.lite.blue.activity;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull to refresh on the folder list.
 */
final class FolderListRefreshListener
  implements SwipeRefreshLayout.OnRefreshListener
{
  final MailFolderListFragment fragment;

  FolderListRefreshListener(MailFolderListFragment paramMailFolderListFragment)
  {
    this.fragment = paramMailFolderListFragment;
  }
  
  @Override
  public final void onRefresh()
  {
    // Refresh is ignored while editing, so the list is not reloaded under the user.
    if (!this.fragment.isEditing()) {
      this.fragment.onItemSelected(5, this.fragment.swipeRefresh);
    }
  }
}
