package com.zendato.email.lite.blue.activity.account;

import com.zendato.email.lite.blue.provider.EmailContent.Account;

import java.util.ArrayList;

/**
 * Callbacks from the account options fragment to its host; most pass the fragment back so the host
 * can tell which one fired.
 */
public abstract interface AccountSetupOptionCallbacks 
{
  public abstract void onDone();

  public abstract void onOptionSelected(MailAccountSetupOptionAccountFragment paramFragment, int paramInt);
  
  public abstract void onFolderSelected(MailAccountSetupOptionAccountFragment paramFragment, long folderId);

  public abstract void onMailboxSelected(MailAccountSetupOptionAccountFragment paramFragment, long paramLong1, long paramLong2);

  /**
   * paramArrayOfLong is a raw list despite its name.
   */
  public abstract void onFoldersLoaded(MailAccountSetupOptionAccountFragment paramFragment, long paramLong1, boolean paramBoolean, int paramInt, ArrayList paramArrayOfLong);

  public abstract void onSignatureChanged(MailAccountSetupOptionAccountFragment paramFragment, String paramString);

  public abstract void onAccountLoaded(EmailContent.Account paramService);

  public abstract void onAccountRemoved(MailAccountSetupOptionAccountFragment paramFragment, long paramLong);

  public abstract void onMessageOpened(MailAccountSetupOptionAccountFragment paramFragment, long paramLong1, long paramLong2);

  public abstract void onNameChanged(MailAccountSetupOptionAccountFragment paramFragment, String paramString);

  public abstract void onFolderChanged(MailAccountSetupOptionAccountFragment paramFragment, long paramLong1, long paramLong2);

  public abstract void onCheckFrequencyChanged(MailAccountSetupOptionAccountFragment paramFragment, long paramLong1, long paramLong2);
}
