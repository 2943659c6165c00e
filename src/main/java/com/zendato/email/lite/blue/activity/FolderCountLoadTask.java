package com.zendato.email.lite.blue.activity;

import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Fills in the message count of every list item in the background and returns the outbox count, or
 * -1 on cancel or failure.
 */
final class FolderCountLoadTask
  extends BackgroundTask
{
  final MailFolderAccountListFragment fragment;
  private long accountId = -1L;
  private EmailContent.Account account = null;
  
  public FolderCountLoadTask(MailFolderAccountListFragment paramMailFolderAccountListFragment, TaskContext paramTaskContext)
  {
    super(paramTaskContext);
    this.fragment = paramMailFolderAccountListFragment;
  }
  
  private Integer buildItemCounts()
  {
    Integer localInteger;
    try
    {
      HashMap localHashMap = this.fragment.accountStore.getUnreadCountsByAccount();
      // When an account id was set, that account is reloaded so its entries pick up current fields
      // such as the display name.
      if (this.accountId != -1L) {
        this.account = EmailContent.Account.restoreAccountWithId(this.accountId);
      }
      // The id cache is loaded once and kept on the fragment for later runs.
      if (this.fragment.idCache == null) {
        this.fragment.idCache = this.fragment.accountStore.getInboxIdsByAccount();
      }
      for (int i = 0; i < this.fragment.items.size(); i++)
      {
        FolderItemComparator localFolderItemComparator = (FolderItemComparator)this.fragment.items.get(i);
        // Null slots are skipped; cancellation is only checked on non-null items.
        if (localFolderItemComparator != null)
        {
          if (isCancelled()) {
            return Integer.valueOf(-1);
          }
          switch (localFolderItemComparator.itemType)
          {
          // The all-inbox count is the sum of every account's inbox count, for example 3 + 5 = 8.
          case 2: 
          {
            Iterator localIterator = localHashMap.values().iterator();
            int j = 0;
            while (localIterator.hasNext()) {
              j = ((Integer)localIterator.next()).intValue() + j;
            }
            localFolderItemComparator.messageCount = j;
            break;
          }
          case 3: 
            localFolderItemComparator.messageCount = this.fragment.accountStore.countUnreadMessages();
            break;
          case 4: 
            localFolderItemComparator.messageCount = this.fragment.accountStore.countFavoriteMessages();
            break;
          case 5: 
            localFolderItemComparator.messageCount = this.fragment.accountStore.countMessagesOfMailboxType(1);
            break;
          case 6: 
            localFolderItemComparator.messageCount = this.fragment.accountStore.countMessagesOfMailboxType(3);
            break;
          case 7: 
          {
            AccountFolderItem localAccountFolderItem2 = (AccountFolderItem)localFolderItemComparator;
            long l2 = localAccountFolderItem2.account.id;
            if ((this.account != null) && (this.account.id == l2)) {
              localAccountFolderItem2.account = this.account;
            }
            Integer localInteger2 = (Integer)localHashMap.get(l2);
            // An account missing from the inbox count map shows 0.
            localFolderItemComparator.messageCount = (localInteger2 == null ? 0 : localInteger2.intValue());
            break;
          }
          case 8: 
          {
            AccountFolderItem localAccountFolderItem1 = (AccountFolderItem)localFolderItemComparator;
            long l1 = localAccountFolderItem1.account.id;
            if ((this.account != null) && (this.account.id == l1)) {
              localAccountFolderItem1.account = this.account;
            }
            localFolderItemComparator.messageCount = this.fragment.accountStore.countUnreadMessagesForAccount(l1);
            break;
          }
          default: 
            break;
          }
        }
      }
      // The count of type 2 mailboxes decides the outbox header after the run.
      return Integer.valueOf(this.fragment.accountStore.countMessagesOfMailboxType(2));
    }
    catch (Exception localException)
    {
      if (DebugLog.logToFileEnabled) {
        DebugLog.error("MailFolderAccountListFragment", "LoadDataSetChanged - Exception=" + localException.getMessage(), localException);
      }
      localInteger = Integer.valueOf(-1);
    }
    return localInteger;
  }
  
  @Override
  protected final Object doInBackground()
  {
    return buildItemCounts();
  }
  
  @Override
  protected final void onSuccess(Object paramObject)
  {
    Integer localInteger = (Integer)paramObject;
    // -1 marks cancel or failure, so the list and header stay as they were.
    if (localInteger.intValue() != -1)
    {
      this.fragment.dragAdapter.notifyDataSetChanged();
      // A positive count shows the outbox header with its name and count; zero hides it. Other
      // negative values leave it unchanged.
      if (localInteger.intValue() > 0)
      {
        TextView localTextView1 = (TextView)ViewLookup.findView(this.fragment.outboxHeaderView, R.id.text_outbox_title);
        TextView localTextView2 = (TextView)ViewLookup.findView(this.fragment.outboxHeaderView, R.id.text_message_count);
        localTextView1.setText(this.fragment.mailboxNameResolver.getDisplayName(2));
        localTextView2.setText(Integer.toString(localInteger.intValue()));
        this.fragment.outboxHeaderView.setVisibility(0);
      }
      else if (localInteger.intValue() == 0)
      {
        this.fragment.outboxHeaderView.setVisibility(8);
      }
    }
  }
}
