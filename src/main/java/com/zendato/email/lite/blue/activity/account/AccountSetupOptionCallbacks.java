/*
 * Declares the events an account options screen reports to its implementer, covering option
 * choices, edits of settings, aliases and the signature, folder and ringtone choices, cancelling,
 * and the account finishing loading. Every method except onCancel and onAccountLoaded takes the
 * MailAccountSetupOptionAccountFragment as its first argument so the receiver can act on that
 * screen.
 */
package com.zendato.email.lite.blue.activity.account;

import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailContent.Account;

import java.util.ArrayList;

public abstract interface AccountSetupOptionCallbacks 
{
  public abstract void onCancel();

  public abstract void onOptionSelected(MailAccountSetupOptionAccountFragment paramFragment, int paramInt);
  
  public abstract void onEditAccountSettings(MailAccountSetupOptionAccountFragment paramFragment, long accountId);

  /**
   * The four folder-change callbacks share this shape: the account id plus the id of the newly
   * chosen mailbox.
   */
  public abstract void onChangeTrashFolder(MailAccountSetupOptionAccountFragment paramFragment, long accountId, long mailboxId);

  /**
   * mailboxIds is a raw list of the selected folder ids.
   */
  public abstract void onSelectSyncFolders(MailAccountSetupOptionAccountFragment paramFragment, long accountId, boolean push, int limit, ArrayList mailboxIds);

  public abstract void onSelectRingtone(MailAccountSetupOptionAccountFragment paramFragment, String ringtoneUri);

  /**
   * The only callback that passes the account object itself rather than an id.
   */
  public abstract void onAccountLoaded(EmailContent.Account paramService);

  public abstract void onEditAliases(MailAccountSetupOptionAccountFragment paramFragment, long accountId);

  public abstract void onChangeSentFolder(MailAccountSetupOptionAccountFragment paramFragment, long accountId, long mailboxId);

  public abstract void onEditSignature(MailAccountSetupOptionAccountFragment paramFragment, String signature);

  public abstract void onChangeDraftsFolder(MailAccountSetupOptionAccountFragment paramFragment, long accountId, long mailboxId);

  public abstract void onChangeJunkFolder(MailAccountSetupOptionAccountFragment paramFragment, long accountId, long mailboxId);
}
