package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.provider.EmailContent;

/**
 * Entry bound to one account, for the account inbox and plain account types; the account may later
 * be replaced with a freshly loaded copy.
 */
final class AccountFolderItem
  extends FolderItemComparator
{
  public EmailContent.Account account;

  public AccountFolderItem(int paramInt1, EmailContent.Account paramAccount, int paramInt2)
  {
    super((byte) 0);
    this.itemType = paramInt1;
    this.account = paramAccount;
    this.messageCount = 0;
    this.position = paramInt2;
    this.sortKey = 0;
  }
}
