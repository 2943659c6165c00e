/*
 * Runs a startup check in the background. It starts the push service when any sync account exists,
 * and asks each given account with a non-empty inbox to send its outbox when messages of mailbox
 * type 2 exist. It requests a mail service reset when the entries report new messages. onSuccess
 * then either cancels all notifications or, when the send notification is shown, hides just that
 * one.
 */
package com.zendato.email.lite.blue.activity;

import android.app.NotificationManager;
import android.content.Context;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.NotificationHelper;
import com.zendato.email.lite.blue.provider.AccountSummary;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.service.MailService;
import com.zendato.email.lite.blue.service.MailServicePush;
import com.zendato.email.lite.blue.theme.DebugLog;

final class SyncTask extends BackgroundTask
{
	final MailMainGate gate;

	private AccountSummary[] pendingEntries = null;

	private int pendingCount = 0;

	@Override
	protected final Object doInBackground()
	{
		return checkPendingSends();
	}

	@Override
	protected final void onSuccess(final Object data)
	{
		// The background result may be null when there are no entries, and null is treated here
		// as false.
		if (Boolean.TRUE.equals(data)) {
			final NotificationHelper notificationHelper = NotificationHelper.getInstance();

			notificationHelper.cancelAll((NotificationManager) gate.getSystemService(Context.NOTIFICATION_SERVICE));

		} else {
			// システムトレイから送信中の通知を消す
			final NotificationHelper notificationHelper = NotificationHelper.getInstance();

			if (notificationHelper.isSendShown()) {
				final NotificationManager notificationManager = (NotificationManager) gate
						.getSystemService(Context.NOTIFICATION_SERVICE);

				notificationHelper.hideSend(notificationManager);
			}
		}
	}

	public SyncTask(final MailMainGate gate, final TaskContext context, final AccountSummary[] entries)
	{
		super(context);

		this.gate = gate;

		this.pendingEntries = entries;

		// A null array leaves pendingCount at 0, which makes the background check return null
		// without reading any data.
		if (pendingEntries != null) {
			pendingCount = pendingEntries.length;
		}

	}

	private Boolean checkPendingSends()
	{
		try {
			if (pendingCount == 0) {
				return null;
			}

			final EmailDataSet emailDataSet = EmailDataSet.getInstance();

			final long[] accountIds = emailDataSet.getSyncAccountIds();

			// アカウントが存在するときはメールサービスを起動する
			if (accountIds.length > 0) {
				MailServicePush.startPusherService(gate);
			}

			final int sendFailCount = emailDataSet.countMessagesOfMailboxType(2);

			int failCount = 0;

			// failCount sums newMessageCount over all entries; for example, entries with 2 and 3
			// give 5. An account's outbox is sent only when its inbox count is above zero.
			for (final AccountSummary entry : pendingEntries) {
				failCount += entry.newMessageCount;

				if (sendFailCount > 0) {
					final long accountId = entry.accountId;

					final int messageCount = emailDataSet.countMessagesInAccountInbox(accountId);

					if (messageCount > 0) {
						if (DebugLog.logToFileEnabled) {
							DebugLog.warn("MailMainGate", "onCreate - Send Pending Messages.... sendFailCount=["
									+ sendFailCount + "]");
						}

						gate.accountController.sendOutboxMessages(accountId);
					}
				}
			}

			// Only a positive sum returns true; otherwise the result is false.
			if (failCount > 0) {
				MailService.requestReset(gate);

				return true;
			}

		} catch (final Exception e) {
			// An exception is logged only when file logging is enabled, and the method then
			// returns false.
			if (DebugLog.logToFileEnabled) {
				DebugLog.error("MailMainGate", "onCreate - Create Activity, Exception=[" + e.getMessage() + "]", e);
			}
		}

		return false;
	}
}
