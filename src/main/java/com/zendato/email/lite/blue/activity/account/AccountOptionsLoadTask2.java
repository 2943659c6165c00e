/*
 * Builds the list of settings rows for one account on a worker thread and then hands them to a
 * list adapter. doInBackground reads the fragment's account, attaches any missing host auth
 * records to it, and appends rows to fragment.optionItems in display order. Which rows and option
 * sets appear depends on account.flags, the sync interval and whether the account is POP3.
 * onPostExecute then wraps that same list in a new SettingsAdapter on fragment.optionList; the
 * task only appends and does not clear the list first.
 */
package com.zendato.email.lite.blue.activity.account;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.settings.AccountsSettingsItem;
import com.zendato.email.lite.blue.activity.settings.CheckSettingsItem;
import com.zendato.email.lite.blue.activity.settings.OptionSettingsItem;
import com.zendato.email.lite.blue.activity.settings.SettingsAdapter;
import com.zendato.email.lite.blue.activity.settings.SettingsItem;
import com.zendato.email.lite.blue.activity.settings.TextSettingsItem;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailContent.HostAuth;
import com.zendato.email.lite.blue.provider.Mailbox;

final class AccountOptionsLoadTask2 extends AsyncTask {

	@Override
	protected final Object doInBackground(Object... params){
		String text = null;
		SettingsItem item;
		boolean isServerSend = false;

		// True for POP3 accounts; it picks the final if/else below, where only the non-POP3 branch
		// adds the trash, sent, drafts and junk folder rows and only the POP3 branch adds the
		// delete-policy checkbox.
		isServerSend = fragment.account.isPop3();

		// Host auth records are loaded by key only when not already attached, so later runs reuse
		// the ones on the account object; this writes to the shared account from the worker
		// thread.
		if (fragment.account.hostAuthRecv == null) {
			fragment.account.hostAuthRecv = EmailContent.HostAuth.restoreHostAuthWithId(fragment.account.hostAuthKeyRecv);
		}
		if (fragment.account.hostAuthSend == null) {
			fragment.account.hostAuthSend = EmailContent.HostAuth.restoreHostAuthWithId(fragment.account.hostAuthKeySend);
		}

		// アカウント名 (__ALWAYS__)accounts_action
		item = new TextSettingsItem(
				0,
				4,
				fragment.account.emailAddress);
		// The email address row carries the accounts_action label as its summary.
		item.summary = fragment.getString(R.string.accounts_action);
		fragment.optionItems.add(
				item);

		// If any bit of the 0x232 mask is set in flags, the row offers the push-capable frequency
		// options, otherwise the plain ones; both rows use id 1 and start from syncInterval, so
		// only the option list differs.
		if ((fragment.account.flags & 0x232) != 0) {
			item = new OptionSettingsItem(
					1,
					MailAccountSetupOptionAccountFragment.getPushCheckFrequencyOptions(fragment.getResources()),
					fragment.account.syncInterval);
			item.summary = fragment.getString(R.string.account_setup_options_mail_check_frequency_label);
			fragment.optionItems.add(
					item);
		} else {
			item = new OptionSettingsItem(
					1,
					MailAccountSetupOptionAccountFragment.getCheckFrequencyOptions(fragment.getResources()),
					fragment.account.syncInterval);
			item.summary = fragment.getString(R.string.account_setup_options_mail_check_frequency_label);
			fragment.optionItems.add(
					item);
		}
		// Must run before getPushMode, which reads the fragment state this call sets.
		MailAccountSetupOptionAccountFragment.updateMessageDownloadLimit(fragment, fragment.account.syncInterval);

		// The mode returned here gates the folder row: only modes 0 and 2 add a row with id 2, and
		// any other mode adds none.
		fragment.currentSyncInterval = MailAccountSetupOptionAccountFragment.getPushMode(fragment, isServerSend);
		// 同期フォルダの選択項目
		switch (fragment.currentSyncInterval) {
		case 0:
		case 2:
			// Within those modes the row follows the account's own syncInterval: -2 and the
			// default case append a mailbox count, while -1 shows a disabled row without one.
			switch (fragment.account.syncInterval) {
			case -2:
				// プッシュ(push)
				{
					// Example: if getDisplayName(0) returns "A" and three polling mailboxes are
					// counted, the row reads "A + 3"; with a count of 0 it reads just "A".
					int intCount = fragment.mailProvider.countPollingMailboxes(fragment.account.id);
					text = fragment.mailboxNameResolver.getDisplayName(
							0);
					if (intCount > 0) {
						text = String.format("%s + %d", text, intCount);
					}
					item = new TextSettingsItem(
							2,
							4,
							text);
					item.summary = fragment.getString(R.string.setting_select_push_folder_title);
					item.enabled = true;
					fragment.optionItems.add(
							item);
				}
				break;

			case -1:
				// 手動
				item = new TextSettingsItem(
						2,
						4,
						fragment.mailboxNameResolver.getDisplayName(
								0));
				item.summary = fragment.getString(R.string.setting_select_poll_folder_title);
				// With syncInterval -1 the row is shown but disabled and never carries a count.
				item.enabled = false;
				fragment.optionItems.add(
						item);
				break;

			default:
				{
					// Same format as the -2 case, but it counts syncable rather than polling
					// mailboxes.
					int intCount = fragment.mailProvider.countSyncableMailboxes(fragment.account.id);
					text = fragment.mailboxNameResolver.getDisplayName(
							0);
					if (intCount > 0) {
						text = String.format("%s + %d", text, intCount);
					}
					item = new TextSettingsItem(
							2,
							4,
							text);
					item.summary = fragment.getString(R.string.setting_select_poll_folder_title);
					item.enabled = true;
					fragment.optionItems.add(
							item);
				}
				break;
			}
			break;

		default:
			break;
		}

		if (!isServerSend) {
			String checkBoxText = fragment.getString(R.string.account_settings_mailbox_name_display_trash);
			TextSettingsItem mailboxItem = null;
			// Each folder row takes its value from the account's mailbox of the given type; when
			// that mailbox is absent, the three-argument constructor leaves only the label. Types
			// 4, 1, 3 and 5 feed rows 3 to 6 in turn.
			Mailbox trashFolder = Mailbox.restoreMailboxOfType(fragment.account.id, 4);
			if (trashFolder != null) {
				mailboxItem = new TextSettingsItem(
						3,
						1,
						checkBoxText,
						trashFolder.displayName);
			} else {
				mailboxItem = new TextSettingsItem(
						3,
						1,
						checkBoxText);
			}
			// Only this first folder row gets a summary; the sent, drafts and junk rows below have
			// none.
			mailboxItem.summary = fragment.getString(R.string.account_settings_mailbox_name_choose_folder_label);
			fragment.optionItems.add(
					mailboxItem);

			checkBoxText = fragment.getString(R.string.account_settings_mailbox_name_display_sent);
			TextSettingsItem folderTextItem = null;
			Mailbox sentFolder = Mailbox.restoreMailboxOfType(fragment.account.id, 1);
			if (sentFolder != null) {
				folderTextItem = new TextSettingsItem(
						4,
						2,
						checkBoxText,
						sentFolder.displayName);
			} else {
				folderTextItem = new TextSettingsItem(
						4,
						2,
						checkBoxText);
			}
			fragment.optionItems.add(
					folderTextItem);

			checkBoxText = fragment.getString(R.string.account_settings_mailbox_name_display_drafts);
			folderTextItem = null;
			Mailbox draftsFolder = Mailbox.restoreMailboxOfType(fragment.account.id, 3);
			if (draftsFolder != null) {
				folderTextItem = new TextSettingsItem(
						5,
						2,
						checkBoxText,
						draftsFolder.displayName);
			} else {
				folderTextItem = new TextSettingsItem(
						5,
						2,
						checkBoxText);
			}
			fragment.optionItems.add(
					folderTextItem);

			checkBoxText = fragment.getString(R.string.account_settings_mailbox_name_display_junk);
			folderTextItem = null;
			Mailbox spamFolder = Mailbox.restoreMailboxOfType(fragment.account.id, 5);
			if (spamFolder != null) {
				folderTextItem = new TextSettingsItem(
						6,
						3,
						checkBoxText,
						spamFolder.displayName);
			} else {
				folderTextItem = new TextSettingsItem(
						6,
						3,
						checkBoxText);
			}
			fragment.optionItems.add(
					folderTextItem);

			// The show-amount row is added only when the account has a mailbox of type 0; its
			// visibleLimit seeds the row and is then passed to selectOptionByValue to mark the
			// matching option.
			Mailbox inboxFolder = Mailbox.restoreMailboxOfType(fragment.account.id, 0);
			if (inboxFolder != null) {
				item = new OptionSettingsItem(
						7,
						MailAccountSetupOptionAccountFragment.getMailShowAmountOptions(fragment.getResources()),
						inboxFolder.visibleLimit);
				item.summary = fragment.getString(R.string.account_setup_options_mail_show_amount_label);
				MailAccountSetupOptionAccountFragment.selectOptionByValue(
						(OptionSettingsItem) item,
						inboxFolder.visibleLimit);
				fragment.optionItems.add(
						item);
			}

			boolean blnChecked = false;

			// Bit 1 of flags sets the notify checkbox (row 10) added further down.
			blnChecked = (fragment.account.flags & 1) != 0;

			// Unlike the other rows, the color row takes no numeric id; it is built from the
			// label, the color options and chipColor.
			item = new AccountsSettingsItem(
					fragment.getString(R.string.account_settings_color_label),
					MailAccountSetupOptionAccountFragment.getColorOptions(fragment.getResources()),
					fragment.account.chipColor);
			fragment.optionItems.add(
					item);

			// The ringtone row shows the silent label unless ringtoneUri is non-empty and
			// RingtoneManager returns a ringtone for it; summaryText keeps the raw URI string,
			// which may be null.
			text = fragment.getString(R.string.account_settings_ringtone_silent);
			Uri uri = null;
			if (!TextUtils.isEmpty(fragment.account.ringtoneUri)) {
				uri = Uri.parse(fragment.account.ringtoneUri);
				Ringtone ringtone = RingtoneManager.getRingtone(fragment.activity, uri);
				if (ringtone != null) {
					text = ringtone.getTitle(fragment.activity);
				}
			}
			item = new TextSettingsItem(
					8,
					2,
					fragment.getString(R.string.account_settings_ringtone),
					text);
			((TextSettingsItem) item).summaryText = (fragment.account.ringtoneUri);
			fragment.optionItems.add(
					item);

			// Rows 14 and 15 carry only a label and no value.
			item = new TextSettingsItem(
					14,
					2,
					fragment.getString(R.string.account_settings_identities_label));
			fragment.optionItems.add(
					item);

			item = new TextSettingsItem(
					15,
					2,
					fragment.getString(R.string.account_settings_export_account));
			fragment.optionItems.add(
					item);

			item = new CheckSettingsItem(
					10,
					2,
					fragment.getString(R.string.account_setup_options_notify_label),
					blnChecked);
			fragment.optionItems.add(
					item);

			boolean blnHideRecipientAdd = false;
			// Bit 0x80 of flags sets the hide-recipient-add checkbox.
			if ((fragment.account.flags & 0x80) != 0) {
				blnHideRecipientAdd = true;
			}
			item = new CheckSettingsItem(
					12,
					2,
					fragment.getString(R.string.account_setup_options_hide_recipient_add),
					blnHideRecipientAdd);
			fragment.optionItems.add(
					item);

			// isDefault is used directly as the checkbox state.
			item = new CheckSettingsItem(
					13,
					3,
					fragment.getString(R.string.account_setup_options_default_label),
					fragment.account.isDefault);
			fragment.optionItems.add(
					item);

			// The download size row (id 16) starts from fetchMessageSize and is the last row in
			// both branches.
			item = new OptionSettingsItem(
					16,
					MailAccountSetupOptionAccountFragment.getDownloadSizeOptions(fragment.getResources()),
					fragment.account.fetchMessageSize);
			item.summary = fragment.getString(R.string.setting_message_donwload_size_label);
			fragment.optionItems.add(
					item);
		} else {
			// The POP3 branch repeats the rows from show-amount onward, with no folder rows, and
			// puts the delete-policy checkbox (row 11) between notify and hide-recipient-add; a
			// change to a shared row has to be made in both branches.
			Mailbox inboxFolder = Mailbox.restoreMailboxOfType(fragment.account.id, 0);
			if (inboxFolder != null) {
				item = new OptionSettingsItem(
						7,
						MailAccountSetupOptionAccountFragment.getMailShowAmountOptions(fragment.getResources()),
						inboxFolder.visibleLimit);
				item.summary = fragment.getString(R.string.account_setup_options_mail_show_amount_label);
				MailAccountSetupOptionAccountFragment.selectOptionByValue(
						(OptionSettingsItem) item,
						inboxFolder.visibleLimit);
				fragment.optionItems.add(
						item);
			}

			boolean blnChecked = false;
			boolean blnDelSettings = false;

			blnChecked = (fragment.account.flags & 1) != 0;

			// Bit 0x100 of flags sets the delete-policy checkbox.
			if ((fragment.account.flags & 0x100) != 0) {
				blnDelSettings = true;
			}

			item = new AccountsSettingsItem(
					fragment.getString(R.string.account_settings_color_label),
					MailAccountSetupOptionAccountFragment.getColorOptions(fragment.getResources()),
					fragment.account.chipColor);
			fragment.optionItems.add(
					item);

			text = fragment.getString(R.string.account_settings_ringtone_silent);
			Uri uri = null;
			if (!TextUtils.isEmpty(fragment.account.ringtoneUri)) {
				uri = Uri.parse(fragment.account.ringtoneUri);
				Ringtone ringtone = RingtoneManager.getRingtone(fragment.activity, uri);
				if (ringtone != null) {
					text = ringtone.getTitle(fragment.activity);
				}
			}
			item = new TextSettingsItem(
					8,
					2,
					fragment.getString(R.string.account_settings_ringtone),
					text);
			((TextSettingsItem) item).summaryText = (fragment.account.ringtoneUri);
			fragment.optionItems.add(
					item);

			item = new TextSettingsItem(
					14,
					2,
					fragment.getString(R.string.account_settings_identities_label));
			fragment.optionItems.add(
					item);

			item = new TextSettingsItem(
					15,
					2,
					fragment.getString(R.string.account_settings_export_account));
			fragment.optionItems.add(
					item);

			item = new CheckSettingsItem(
					10,
					2,
					fragment.getString(R.string.account_setup_options_notify_label),
					blnChecked);
			fragment.optionItems.add(
					item);

			item = new CheckSettingsItem(
					11,
					2,
					fragment.getString(R.string.account_setup_incoming_delete_policy_never_label),
					blnDelSettings);
			fragment.optionItems.add(
					item);

			boolean blnHideRecipientAdd = false;
			if ((fragment.account.flags & 0x80) != 0) {
				blnHideRecipientAdd = true;
			}
			item = new CheckSettingsItem(
					12,
					2,
					fragment.getString(R.string.account_setup_options_hide_recipient_add),
					blnHideRecipientAdd);
			fragment.optionItems.add(
					item);

			item = new CheckSettingsItem(
					13,
					3,
					fragment.getString(R.string.account_setup_options_default_label),
					fragment.account.isDefault);
			fragment.optionItems.add(
					item);

			item = new OptionSettingsItem(
					16,
					MailAccountSetupOptionAccountFragment.getDownloadSizeOptions(fragment.getResources()),
					fragment.account.fetchMessageSize);
			item.summary = fragment.getString(R.string.setting_message_donwload_size_label);
			fragment.optionItems.add(
					item);
		}

		// No result; the rows are already in fragment.optionItems.
		return null;
	}

	@Override
	protected final void onPostExecute(Object response){
		// Runs on the UI thread after doInBackground has finished, so the list view sees the list
		// only once every row is in it; a new adapter replaces any earlier one.
		fragment.optionAdapter = new SettingsAdapter(fragment, fragment.layoutInflater, fragment.optionItems);
		fragment.optionList.setAdapter(fragment.optionAdapter);
	}

	private AccountOptionsLoadTask2(MailAccountSetupOptionAccountFragment fragment){
		this.fragment = fragment;
	}

	/**
	 * Package-visible entry point; the byte argument is ignored.
	 */
	AccountOptionsLoadTask2(MailAccountSetupOptionAccountFragment fragment, byte marker){
		this(fragment);
	}

	/**
	 * Both phases of the task read and write this fragment's account, resources and list fields.
	 */
	final MailAccountSetupOptionAccountFragment fragment;

}
