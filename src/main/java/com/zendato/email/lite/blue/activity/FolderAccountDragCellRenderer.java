package com.zendato.email.lite.blue.activity;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;

/**
 * Builds a row for the reorder list, showing a check mark for entries the user has set visible.
 */
final class FolderAccountDragCellRenderer
  implements ItemViewFactory
{
  final MailFolderAccountListFragment fragment;

  FolderAccountDragCellRenderer(MailFolderAccountListFragment paramMailFolderAccountListFragment)
  {
    this.fragment = paramMailFolderAccountListFragment;
  }
  
  @Override
  public final View createItemView(ListAdapter paramListAdapter, int paramInt, View paramView)
  {
    if (paramView == null) {
      paramView = this.fragment.inflater.inflate(R.layout.cell_folder_account_drag_item, null);
    }
    TextView localTextView = (TextView)ViewLookup.findView(paramView, R.id.drag_title);
    View localView = ViewLookup.findView(paramView, R.id.check_ind);
    FolderItemComparator localFolderItemComparator = (FolderItemComparator)paramListAdapter.getItem(paramInt);
    paramView.setTag(localFolderItemComparator);
    // Inbox (2) and account inbox (7) rows always show the check; types 3 to 6 follow their
    // visibility preferences. Other types set nothing, so a recycled view keeps its old text.
    switch (localFolderItemComparator.itemType)
    {
    case 2: 
      localTextView.setText(R.string.account_folder_list_summary_inbox);
      localView.setVisibility(View.VISIBLE);
      break;
    case 3: 
      localTextView.setText(R.string.account_folder_list_summary_unread);
      if (this.fragment.prefs.getMailboxUnread())
      {
        localView.setVisibility(View.VISIBLE);
        break;
      }
      // INVISIBLE keeps the row layout fixed while hiding the check.
      localView.setVisibility(View.INVISIBLE);
      break;
    case 4: 
      localTextView.setText(R.string.account_folder_list_summary_starred);
      if (this.fragment.prefs.getMailboxFavorite())
      {
        localView.setVisibility(View.VISIBLE);
        break;
      }
      localView.setVisibility(View.INVISIBLE);
      break;
    case 5: 
      localTextView.setText(R.string.account_folder_list_summary_sents);
      if (this.fragment.prefs.getMailboxSentAll())
      {
        localView.setVisibility(View.VISIBLE);
        break;
      }
      localView.setVisibility(View.INVISIBLE);
      break;
    case 6: 
      localTextView.setText(R.string.account_folder_list_summary_drafts);
      if (this.fragment.prefs.getMailboxDraftAll())
      {
        localView.setVisibility(View.VISIBLE);
        break;
      }
      localView.setVisibility(View.INVISIBLE);
      break;
    case 7: 
      localTextView.setText(((AccountFolderItem)localFolderItemComparator).account.displayName);
      localView.setVisibility(View.VISIBLE);
      break;
    default: 
      break;
    }
    return paramView;
  }
}
