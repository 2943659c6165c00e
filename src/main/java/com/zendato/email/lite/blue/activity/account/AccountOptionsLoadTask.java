/*
 * Builds the settings rows for one account on a background thread, appending them to the
 * fragment's optionItems, and then attaches a SettingsAdapter over that list on the UI thread.
 * doInBackground first attaches the account's receive and send HostAuth records if they are
 * absent, then adds in order a check-frequency row, an optional sync-folder row, the folder and
 * check-box rows that depend on isPushAccount, and finally the general rows. Rows are only
 * appended, never cleared, so optionItems is expected to be empty when the task starts.
 */
package com.zendato.email.lite.blue.activity.account;

import android.os.AsyncTask;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.settings.CheckSettingsItem;
import com.zendato.email.lite.blue.activity.settings.MailSettingsGeneralFragment;
import com.zendato.email.lite.blue.activity.settings.OptionSettingsItem;
import com.zendato.email.lite.blue.activity.settings.SettingsAdapter;
import com.zendato.email.lite.blue.activity.settings.TextSettingsItem;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailContent.HostAuth;
import com.zendato.email.lite.blue.provider.Mailbox;

import java.util.List;

final class AccountOptionsLoadTask extends AsyncTask
{
  final MailAccountSetupOptionAccountFragment fragment;

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // Captured once up front; this flag feeds the push-mode lookup and also chooses which of the
    // two row sets is built below.
    boolean pushModeEnabled = fragment.account.isPushAccount();

    // HostAuth records are restored by their stored keys only when not already attached, so an
    // existing object on the account is kept.
    if (this.fragment.account.hostAuthRecv == null)
      this.fragment.account.hostAuthRecv = EmailContent.HostAuth.restoreHostAuthWithId(this.fragment.account.hostAuthKeyRecv);
    if (this.fragment.account.hostAuthSend == null)
      this.fragment.account.hostAuthSend = EmailContent.HostAuth.restoreHostAuthWithId(this.fragment.account.hostAuthKeySend);

    // Account count from the provider, checked at the end of doInBackground.
    int threadingMode = this.fragment.mailProvider.getAccountCount();
    List checkOptions;
    int checkFrequency;
    OptionSettingsItem item;

    // If any bit of the mask 0x232 is set in the account flags, the choices come from
    // getPushCheckFrequencyOptions, otherwise from getCheckFrequencyOptions; both branches build
    // the same row with action id 1 and the current syncInterval as its selection.
    if((fragment.account.flags & 0x232) != 0)
    {
      checkOptions = MailAccountSetupOptionAccountFragment.getPushCheckFrequencyOptions(this.fragment.getResources());
      checkFrequency = this.fragment.account.syncInterval;
      OptionSettingsItem item2 = new OptionSettingsItem(1, checkOptions, checkFrequency);
      item2.summary = this.fragment.getString(R.string.account_setup_options_mail_check_frequency_label);
      this.fragment.optionItems.add(item2);
    }
    else
    {
      checkOptions = MailAccountSetupOptionAccountFragment.getCheckFrequencyOptions(this.fragment.getResources());
      checkFrequency = this.fragment.account.syncInterval;
      OptionSettingsItem item2 = new OptionSettingsItem(1, checkOptions, checkFrequency);
      item2.summary = this.fragment.getString(R.string.account_setup_options_mail_check_frequency_label);
      this.fragment.optionItems.add(item2);
    }

    MailAccountSetupOptionAccountFragment.updateMessageDownloadLimit(this.fragment, this.fragment.account.syncInterval);

    // The value stored in currentSyncInterval decides whether a folder row is shown: only 0 and 2
    // lead into the inner switch, and any other value adds no folder row.
    this.fragment.currentSyncInterval = MailAccountSetupOptionAccountFragment.getPushMode(this.fragment, pushModeEnabled);

    switch(this.fragment.currentSyncInterval)
    {
    case 0:
    case 2:
      String pushFolderLabel;

      // Within that, the account's syncInterval picks the row: -2 gives an enabled push-folder
      // row, -1 a disabled poll-folder row, and any other value an enabled poll-folder row.
      switch(fragment.account.syncInterval)
      {
      case -2:
      {
        // For -2 the extra count is of polling mailboxes; the default branch counts syncable
        // mailboxes instead.
        int pollFolderCount = fragment.mailProvider.countPollingMailboxes(fragment.account.id);

        pushFolderLabel = fragment.mailboxNameResolver.getDisplayName(0);
        // The suffix is added only for a positive count, so with a resolved name of Inbox and a
        // count of 2 the label reads "Inbox + 2", while a count of 0 leaves just Inbox.
        if(pollFolderCount > 0)
          pushFolderLabel = String.format("%s + %d", pushFolderLabel, pollFolderCount);

        TextSettingsItem pushItem = new TextSettingsItem(2, 4, pushFolderLabel);
        pushItem.summary = fragment.getString(R.string.setting_select_push_folder_title);
        pushItem.enabled = true;
        fragment.optionItems.add(pushItem);
      }
      break;
      case -1:
        pushFolderLabel = fragment.mailboxNameResolver.getDisplayName(0);

        TextSettingsItem pollItem1 = new TextSettingsItem(2, 4, pushFolderLabel);
        pollItem1.summary = fragment.getString(R.string.setting_select_poll_folder_title);
        // The -1 case shows the row greyed out and adds no count suffix.
        pollItem1.enabled = false;
        fragment.optionItems.add(pollItem1);
      break;
      default:
        int pollFolderCount = fragment.mailProvider.countSyncableMailboxes(fragment.account.id);

        pushFolderLabel = fragment.mailboxNameResolver.getDisplayName(0);
        if(pollFolderCount > 0)
          pushFolderLabel = String.format("%s + %d", pushFolderLabel, pollFolderCount);

        TextSettingsItem pollItem2 = new TextSettingsItem(2, 4, pushFolderLabel);
        pollItem2.summary = fragment.getString(R.string.setting_select_poll_folder_title);
        pollItem2.enabled = true;
        fragment.optionItems.add(pollItem2);
      break;
      }
    }


    if (!pushModeEnabled)
    {
      String trashName = this.fragment.getString(R.string.account_settings_mailbox_name_display_trash);
      // Each of the four folder rows looks up the mailbox of a given type for this account; when
      // one exists its displayName is shown as the value, otherwise the row carries only its
      // title.
      Mailbox trash = Mailbox.restoreMailboxOfType(fragment.account.id, 4);
      TextSettingsItem localTextSettingsItem = (trash != null)
          ? new TextSettingsItem(3, 1, trashName, trash.displayName)
          : new TextSettingsItem(3, 1, trashName);

      // Only the trash row gets the choose-folder summary; the sent, drafts and junk rows that
      // follow have no summary set here.
      localTextSettingsItem.summary = fragment.getString(R.string.account_settings_mailbox_name_choose_folder_label);
      fragment.optionItems.add(localTextSettingsItem);

      String sendName = this.fragment.getString(R.string.account_settings_mailbox_name_display_sent);
      Mailbox send = Mailbox.restoreMailboxOfType(fragment.account.id, 1);
      TextSettingsItem sendItem = (send != null)
          ? new TextSettingsItem(4, 2, sendName, send.displayName)
          : new TextSettingsItem(4, 2, sendName);

      this.fragment.optionItems.add(sendItem);

      String draftsName = this.fragment.getString(R.string.account_settings_mailbox_name_display_drafts);
      Mailbox drafts = Mailbox.restoreMailboxOfType(fragment.account.id, 3);
      TextSettingsItem draftsItem = (drafts != null)
          ? new TextSettingsItem(5, 2, draftsName, drafts.displayName)
          : new TextSettingsItem(5, 2, draftsName);

      this.fragment.optionItems.add(draftsItem);

      String junkName = this.fragment.getString(R.string.account_settings_mailbox_name_display_junk);
      Mailbox junk = Mailbox.restoreMailboxOfType(fragment.account.id, 5);
      TextSettingsItem junkItem = (junk != null)
          ? new TextSettingsItem(6, 3, junkName, junk.displayName)
          : new TextSettingsItem(6, 3, junkName);

      this.fragment.optionItems.add(junkItem);

      // The account is flagged with bit 1 and marked default before the default row is built, so
      // the isDefault read a few lines below is always true and that check box starts checked.
      this.fragment.account.flags |= 1;
      this.fragment.account.isDefault = true;

      String notifyName = this.fragment.getString(R.string.account_setup_options_notify_label);
      // The notification row always starts checked, and the hide-recipient row always starts
      // unchecked.
      CheckSettingsItem localCheckSettingsItem = new CheckSettingsItem(10, 1, notifyName, true);
      this.fragment.optionItems.add(localCheckSettingsItem);

      String replyTitle = this.fragment.getString(R.string.account_setup_options_hide_recipient_add);
      CheckSettingsItem replyItem = new CheckSettingsItem(12, 2, replyTitle, false);
      this.fragment.optionItems.add(replyItem);


      String defaultTitle = this.fragment.getString(R.string.account_setup_options_default_label);
      boolean isDefault = this.fragment.account.isDefault;
      CheckSettingsItem defaultItem = new CheckSettingsItem(13, 3, defaultTitle, isDefault);
      this.fragment.optionItems.add(defaultItem);

      // Download size choices come from resources, with the account's fetchMessageSize as the
      // current selection; the push branch builds the identical row.
      List downloadOptions = MailAccountSetupOptionAccountFragment.getDownloadSizeOptions(this.fragment.getResources());
      int messageDownloadLimit = this.fragment.account.fetchMessageSize;
      item = new OptionSettingsItem(16, downloadOptions, messageDownloadLimit);
      item.summary = this.fragment.getString(R.string.setting_message_donwload_size_label);
      this.fragment.optionItems.add(item);
    }
    else
    {
      // The push branch sets the same bit and isDefault, plus bit 0x100, and differs from the
      // other branch by having no folder rows and an extra always-checked row with action id 11.
      this.fragment.account.flags |= 1;
      this.fragment.account.flags |= 0x100;
      this.fragment.account.isDefault = true;

      String notifyName = this.fragment.getString(R.string.account_setup_options_notify_label);
      CheckSettingsItem localCheckSettingsItem = new CheckSettingsItem(10, 1, notifyName, true);
      this.fragment.optionItems.add(localCheckSettingsItem);

      String deleteFromInboxName = this.fragment.getString(R.string.account_setup_incoming_delete_policy_never_label);
      CheckSettingsItem deleteFromInboxItem = new CheckSettingsItem(11, 2, deleteFromInboxName, true);
      this.fragment.optionItems.add(deleteFromInboxItem);

      String hideRecipientTitle = this.fragment.getString(R.string.account_setup_options_hide_recipient_add);
      CheckSettingsItem hideRecipientItem = new CheckSettingsItem(12, 2, hideRecipientTitle, false);
      this.fragment.optionItems.add(hideRecipientItem);

      String defaultTitle = this.fragment.getString(R.string.account_setup_options_default_label);
      boolean isDefault = this.fragment.account.isDefault;
      CheckSettingsItem defaultItem = new CheckSettingsItem(13, 3, defaultTitle, isDefault);
      this.fragment.optionItems.add(defaultItem);

      List downloadOptions = MailAccountSetupOptionAccountFragment.getDownloadSizeOptions(this.fragment.getResources());
      int messageDownloadLimit = this.fragment.account.fetchMessageSize;
      item = new OptionSettingsItem(16, downloadOptions, messageDownloadLimit);
      item.summary = this.fragment.getString(R.string.setting_message_donwload_size_label);
      this.fragment.optionItems.add(item);
    }

    // Message view and theme rows appear only while this is the only account.
    if(threadingMode == 1)
    {
      String threadTitle = this.fragment.getString(R.string.setting_message_thread_group);
      // These three check boxes take their state from the fragment's preferences object, not from
      // the account.
      boolean threadGroup = this.fragment.preferences.getThreadGroupMessage();
      CheckSettingsItem threadItem = new CheckSettingsItem(17, 1, threadTitle, threadGroup);
      threadItem.summary = this.fragment.getString(R.string.settings_title_general_label);
      this.fragment.optionItems.add(threadItem);

      String showImageTitle = this.fragment.getString(R.string.message_view_show_pictures_action);
      boolean showImage = this.fragment.preferences.getMessageShowImage();
      CheckSettingsItem showImageItem = new CheckSettingsItem(18, 2, showImageTitle, showImage);
      this.fragment.optionItems.add(showImageItem);

      String fitScreenTitle = this.fragment.getString(R.string.setting_message_show_message_fit_screen);
      boolean fitScreen = this.fragment.preferences.getMessageFitScreen();
      CheckSettingsItem fitScreenItem = new CheckSettingsItem(19, 2, fitScreenTitle, fitScreen);
      this.fragment.optionItems.add(fitScreenItem);


      String themeTitle = this.fragment.getString(R.string.setting_select_theme_title);
      // The theme row shows the current theme name from MailSettingsGeneralFragment as its value.
      String theme = MailSettingsGeneralFragment.getThemeName();
      TextSettingsItem themeItem = new TextSettingsItem(20, 3, themeTitle, theme);
      this.fragment.optionItems.add(themeItem);
    }


    // The rows are handed over through the fragment, so the task's own result is always null.
    return null;
  }

  protected final void onPostExecute(Object result)
  {
    // Runs on the UI thread, wrapping the filled optionItems list in a new adapter and setting it
    // on the list view, replacing any adapter already there.
    this.fragment.optionAdapter = new SettingsAdapter(this.fragment, this.fragment.layoutInflater, this.fragment.optionItems);
    this.fragment.optionList.setAdapter(this.fragment.optionAdapter);
  }

  private AccountOptionsLoadTask(MailAccountSetupOptionAccountFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * Unused byte parameter; forwards to the private constructor.
   */
  AccountOptionsLoadTask(MailAccountSetupOptionAccountFragment fragment, byte ignored)
  {
    this(fragment);
  }
}
