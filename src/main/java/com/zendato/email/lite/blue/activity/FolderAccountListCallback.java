package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.provider.EmailContent;

/**
 * Events the folder and account list fragment reports to its host.
 */
public abstract interface FolderAccountListCallback
{
  public abstract void onAccountSelected(MailFolderAccountListFragment paramMailFolderAccountListFragment, EmailContent.Account paramAccount);
  
  public abstract void onTitleLeftClick();
  
  /**
   * paramLong1 and paramLong2 are passed through unchanged; their meaning is set by the
   * implementer.
   */
  public abstract void onAccountFolderSelected(MailFolderAccountListFragment paramMailFolderAccountListFragment, String paramString, long paramLong1, long paramLong2);
  
  public abstract void onMailboxSelected(MailFolderAccountListFragment paramMailFolderAccountListFragment, long paramLong);
}
