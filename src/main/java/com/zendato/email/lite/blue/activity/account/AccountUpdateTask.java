/*
 * Saves the edited account held by the fragment back to storage on a worker thread and reports the
 * outcome on the UI thread. saveAccount compares fragment.account with a freshly restored copy and
 * writes only the changed columns. It then notifies listeners and starts, stops or reschedules
 * push and sync as the interval requires. It returns 0 on success and 2 on any exception.
 * onPostExecute shows an error dialog for 2 and passes the account to fragment.callback for 0.
 */
package com.zendato.email.lite.blue.activity.account;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailContent.Account;
import com.zendato.email.lite.blue.service.MailService;
import com.zendato.email.lite.blue.service.MailServicePush;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.DialogFactory;

final class AccountUpdateTask extends AsyncTask {

	@Override
	protected final Object doInBackground(Object... params){
		return saveAccount();
	}

	@Override
	protected final void onPostExecute(Object response) {
		try {
			// saveAccount only produces 0 and 2, and any other value does nothing; the outer catch
			// also covers a failed cast.
			switch (((Integer)response)) {
			case 2:// アカウントの作成または更新に失敗しました。
				try {
					if (DebugLog.logToFileEnabled) {
						com.zendato.email.lite.blue.theme.DebugLog.warn("MailAccountSetupOptionAccountFragment", "UpdateAccountTask.onPostExecute - Make Or Update Account Is Failur....[system_account_create_failed]");
					}
					DialogFactory.messageDialogFromResource(
							fragment.activity,
							R.string.account_setup_failed_dlg_server_message,
							4278190080L,
							new DismissDialogListener(this))
					.show();
				} catch (Exception e) {
					if (DebugLog.logToFileEnabled) {
						com.zendato.email.lite.blue.theme.DebugLog.error("MailAccountSetupOptionAccountFragment", "UpdateAccountTask.onPostExecute - Exception=" + e.getMessage(), e);
					}
				}
				break;

			case 0:
				// The callback is optional; without one, success is silent.
				if (fragment.callback != null) {
					fragment.callback.onAccountLoaded(fragment.account);
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			if (DebugLog.logToFileEnabled) {
				com.zendato.email.lite.blue.theme.DebugLog.error("MailAccountSetupOptionAccountFragment", "UpdateAccountTask - Exception=" + e.getMessage(), e);
			}
		}
	}

	private AccountUpdateTask(MailAccountSetupOptionAccountFragment fragment){
		this.fragment = fragment;
	}

	AccountUpdateTask(MailAccountSetupOptionAccountFragment fragment, byte marker){
		this(fragment);
	}

	private Integer saveAccount(){
		ContentValues values;
		try{
			// アカウント情報を取得する
			long accId = fragment.account.id;
			// The comparison is against the stored row, not the fragment's copy, so only fields
			// that differ from storage are written.
			EmailContent.Account currentAcc = EmailContent.Account.restoreAccountWithId(accId);
			boolean updated = false;
			values = new ContentValues();
			if (fragment.account.flags != currentAcc.flags) {
				values.put(
						"flags",
						Integer.valueOf(fragment.account.flags));
			}
			if (fragment.account.syncInterval != currentAcc.syncInterval) {
				values.put(
						"syncInterval",
						Integer.valueOf(fragment.account.syncInterval));
			}
			// A null edited ringtoneUri counts as a change only when the stored one is set.
			if (fragment.account.ringtoneUri == null
					? currentAcc.ringtoneUri != null
					: !fragment.account.ringtoneUri.equals(currentAcc.ringtoneUri)) {
				values.put(
						"ringtoneUri",
						fragment.account.ringtoneUri);
			}
			if (fragment.account.fetchMessageSize != currentAcc.fetchMessageSize) {
				values.put(
						"fetchMessageSize",
						Integer.valueOf(fragment.account.fetchMessageSize));
			}
			if (fragment.account.chipColor != currentAcc.chipColor) {
				values.put(
						"chipColor",
						Integer.valueOf(fragment.account.chipColor));
			}

			if (fragment.account.isDefault != currentAcc.isDefault) {
				values.put(
						"isDefault",
						Boolean.valueOf(fragment.account.isDefault));
			}
			// A null signature is compared and stored as an empty string; for example, edited null
			// against stored "" writes nothing.
			String strValue = fragment.account.signature;
			if (strValue == null) {
				strValue = "";
			}
			if (!strValue.equals(currentAcc.signature)) {
				values.put(
						"signature",
						strValue);
			}

			// A display name change alone sets updated, so listeners are notified even when no
			// column was written.
			if(fragment.account.originalName != null && 
					!fragment.account.originalName.equals(fragment.accountDisplayName)){
				updated = true;
			}
			
			if(values.size() > 0){
				fragment.account.update(
						fragment.activity,
						values);
				// 保存した場合も再登録する
				updated = true;
			}
			
			if(updated){
				com.zendato.email.lite.blue.controller.MailingController.notifyAccountUpdated(fragment.account);
			}

			// For interval -2 the pusher is started when push folders were chosen or the interval
			// has just changed; for any other interval, a pusher running for this account is
			// stopped.
			if (fragment.account.syncInterval == -2) {
				if (fragment.pushFolderIds != null ||
						currentAcc.syncInterval != fragment.account.syncInterval) {
					MailServicePush.startPusher(
							fragment.activity,
							accId);
				}
			} else if (fragment.mailboxManager.hasPusher(accId)) {
				MailServicePush.stopPusher(
						fragment.activity,
						accId);
			}
			// The reschedule uses the same condition as starting the pusher, but it applies to
			// every interval.
			if (fragment.pushFolderIds != null ||
					currentAcc.syncInterval != fragment.account.syncInterval) {
				MailService.requestReschedule(fragment.activity);
			}
		}catch(Exception e){
			return Integer.valueOf(2);
		}
		return Integer.valueOf(0);
	}

	final MailAccountSetupOptionAccountFragment fragment;

}
