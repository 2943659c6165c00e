package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.R;

/**
 * Handles the title bar of the folder list.
 */
final class FolderListTitleClickListener
  implements View.OnClickListener
{
  final MailFolderListFragment fragment;

  FolderListTitleClickListener(MailFolderListFragment paramMailFolderListFragment)
  {
    this.fragment = paramMailFolderListFragment;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case R.id.btn_title_left: 
      if (this.fragment.listener != null)
      {
        // With the more button in use, the left button closes the list; otherwise it goes back.
        // Nothing happens without a listener.
        if (this.fragment.useMoreButton)
        {
          this.fragment.listener.onSelectionCleared();
          break;
        }
        this.fragment.listener.onRefreshRequested();
      }
      break;
    case R.id.title_view_left: 
      // Scrolling is posted so it runs after pending layout of the list.
      this.fragment.messageList.post(new ScrollToTopRunnable(this));
      break;
    case R.id.title_view_right: 
      this.fragment.messageList.post(new ScrollToBottomRunnable(this));
      break;
    case R.id.btn_title_right: 
      this.fragment.setEditing(!this.fragment.editing);
      break;
    default: 
      break;
    }
  }
}
