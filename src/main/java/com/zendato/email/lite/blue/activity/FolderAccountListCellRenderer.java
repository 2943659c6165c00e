package com.zendato.email.lite.blue.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.util.Utility;

/**
 * Builds one row of the folder and account list, choosing between a header row and an item row
 * from itemType.
 */
final class FolderAccountListCellRenderer
  implements ItemViewFactory
{
  final MailFolderAccountListFragment fragment;

  FolderAccountListCellRenderer(MailFolderAccountListFragment paramMailFolderAccountListFragment)
  {
    this.fragment = paramMailFolderAccountListFragment;
  }
  
  @Override
  public final View createItemView(ListAdapter paramListAdapter, int paramInt, View paramView)
  {
    // A recycled view is reused and fully reset below, so every branch must set visibility on both
    // the header and the item layout.
    if (paramView == null) {
      paramView = this.fragment.inflater.inflate(R.layout.cell_folder_account_list_item, null);
    }
    TextView localTextView1 = (TextView)ViewLookup.findView(paramView, R.id.cell_account_title);
    View localView = ViewLookup.findView(paramView, R.id.layout_item);
    ImageView localImageView = (ImageView)ViewLookup.findView(localView, R.id.cell_icon);
    TextView localTextView2 = (TextView)ViewLookup.findView(localView, R.id.cell_title);
    TextView localTextView3 = (TextView)ViewLookup.findView(localView, R.id.cell_message_count);
    // The tag lets click handlers read back the item behind the row.
    FolderItemComparator localFolderItemComparator = (FolderItemComparator)paramListAdapter.getItem(paramInt);
    paramView.setTag(localFolderItemComparator);
    switch (localFolderItemComparator.itemType)
    {
    // Types 0 and 1 are headers: only the title is shown, and the item must be a HeaderFolderItem.
    case 0: 
    case 1: 
    {
      HeaderFolderItem localHeaderFolderItem = (HeaderFolderItem)localFolderItemComparator;
      localTextView1.setVisibility(View.VISIBLE);
      localView.setVisibility(View.GONE);
      localTextView1.setText(localHeaderFolderItem.textResId);
      break;
    }
    // Types 2 to 6 are the summary folders: 2 all inboxes, 3 unread, 4 starred, 5 sent, 6 drafts.
    case 2: 
    case 3: 
    case 4: 
    case 5: 
    case 6: 
      localTextView1.setVisibility(View.GONE);
      localView.setVisibility(View.VISIBLE);
      if (localFolderItemComparator.itemType == 2)
      {
        localImageView.setBackgroundResource(ThemeManager.getResource(R.drawable.ic_account_list_all_inbox));
        localTextView2.setText(R.string.account_folder_list_summary_inbox);
      }
      else if (localFolderItemComparator.itemType == 4)
      {
        localImageView.setBackgroundResource(ThemeManager.getResource(R.drawable.ic_account_list_all_favorite));
        localTextView2.setText(R.string.account_folder_list_summary_starred);
      }
      else if (localFolderItemComparator.itemType == 3)
      {
        localImageView.setBackgroundResource(ThemeManager.getResource(R.drawable.ic_account_list_all_unread));
        localTextView2.setText(R.string.account_folder_list_summary_unread);
      }
      else if (localFolderItemComparator.itemType == 5)
      {
        localImageView.setBackgroundResource(ThemeManager.getResource(R.drawable.ic_account_list_all_sent));
        localTextView2.setText(R.string.account_folder_list_summary_sents);
      }
      else if (localFolderItemComparator.itemType == 6)
      {
        localImageView.setBackgroundResource(ThemeManager.getResource(R.drawable.ic_account_list_all_drafts));
        localTextView2.setText(R.string.account_folder_list_summary_drafts);
      }
      if (localFolderItemComparator.messageCount > 0)
      {
        localTextView3.setVisibility(View.VISIBLE);
        localTextView3.setText(Utility.formatCount(localFolderItemComparator.messageCount));
        break;
      }
      // INVISIBLE rather than GONE keeps the row width stable when the count is zero; the text is
      // still set so a recycled view never shows a stale number.
      localTextView3.setVisibility(View.INVISIBLE);
      localTextView3.setText(Utility.formatCount(localFolderItemComparator.messageCount));
      break;
    // Type 7 is the combined inbox entry of an account; the item must be an AccountFolderItem.
    case 7: 
    {
      EmailContent.Account localAccount = ((AccountFolderItem)localFolderItemComparator).account;
      localTextView1.setVisibility(View.GONE);
      localView.setVisibility(View.VISIBLE);
      localImageView.setBackgroundResource(ThemeManager.getResource(R.drawable.ic_account_list_inbox));
      localTextView2.setText(localAccount.displayName);
      if (localFolderItemComparator.messageCount > 0)
      {
        localTextView3.setVisibility(View.VISIBLE);
        localTextView3.setText(Utility.formatCount(localFolderItemComparator.messageCount));
        break;
      }
      localTextView3.setVisibility(View.INVISIBLE);
      localTextView3.setText(Utility.formatCount(localFolderItemComparator.messageCount));
      break;
    }
    // Type 8 is a plain account entry, drawn like type 7 but with the account icon.
    case 8: 
    {
      EmailContent.Account localAccount = ((AccountFolderItem)localFolderItemComparator).account;
      localTextView1.setVisibility(View.GONE);
      localView.setVisibility(View.VISIBLE);
      localImageView.setBackgroundResource(ThemeManager.getResource(R.drawable.ic_account_list_account));
      localTextView2.setText(localAccount.displayName);
      if (localFolderItemComparator.messageCount > 0)
      {
        localTextView3.setVisibility(View.VISIBLE);
        localTextView3.setText(Utility.formatCount(localFolderItemComparator.messageCount));
        break;
      }
      localTextView3.setVisibility(View.INVISIBLE);
      localTextView3.setText(Utility.formatCount(localFolderItemComparator.messageCount));
      break;
    }
    default: 
      break;
    }
    // position picks the rounded background: 1 top, 2 middle, 3 bottom; any other value keeps
    // whatever background the view already had.
    switch (localFolderItemComparator.position)
    {
    case 1: 
      localView.setBackgroundResource(R.drawable.item_background_top_selector);
      break;
    case 2: 
      localView.setBackgroundResource(R.drawable.item_background_middle_selector);
      break;
    case 3: 
      localView.setBackgroundResource(R.drawable.item_background_bottom_selector);
      break;
    default: 
      break;
    }
    return paramView;
  }
}
