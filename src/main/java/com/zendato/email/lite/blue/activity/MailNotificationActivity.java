/*
 * Handles notification taps and shows nothing itself. It reads the action and extras, clears the
 * matching notification and picks which MailMessageActivity entry point to call. It finishes at
 * once whatever the action was. The send-failure action leads to all outboxes. The new-mail action
 * asks MailService for a reset, then opens the narrowest target its extras name, down to the
 * combined inbox.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.common.AppState;
import com.zendato.email.lite.blue.controller.NotificationHelper;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.service.MailService;
import com.zendato.email.lite.blue.theme.DebugLog;

/**
 * Target of the new-mail and send-failure notifications (MailService). It shows nothing itself:
 * it opens the message, mailbox or mailboxes the notification names, or the outboxes after a
 * failed send, and finishes.
 */
public class MailNotificationActivity extends Activity {

	private static final String ACTION_NOTIFY = "com.zendato.email.intent.action.MAIL_SERVICE_NOTIFY";
	private static final String ACTION_SEND_FAIL = "com.zendato.email.intent.action.MAIL_SERVICE_SENDFAIL";

	private static final String EXTRA_ACCOUNT = "com.zendato.email.intent.extra.ACCOUNT";
	private static final String EXTRA_MAILBOX = "com.zendato.email.intent.extra.MAILBOX";
	private static final String EXTRA_MAILBOX_TYPE = "com.zendato.email.intent.extra.MAILBOX_TYPE";
	private static final String EXTRA_MESSAGE_ID = "com.zendato.email.intent.extra.MESSAGE_ID";
	private static final String EXTRA_MAILBOX_IDS = "com.zendato.email.intent.extra.MAILBOX_IDS";

	/** Pseudo mailbox ids of the message list: every inbox, every outbox. */
	private static final long ALL_INBOXES = -2L;
	private static final long ALL_OUTBOXES = -6L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String action = intent.getAction();
		NotificationHelper helper = NotificationHelper.getInstance();
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// A running task has already passed the screen lock, so the screen opens as an existing
		// task then.
		AppState appState = AppState.getInstance();
		// Read before markTaskRunning, so existTask tells whether a task was running before this
		// tap.
		boolean existTask = appState.isTaskRunning();
		appState.markTaskRunning();

		if (DebugLog.logToFileEnabled) {
			DebugLog.info("MailNotificationActivity", "onCreate - action=[" + action + "], existTask=[" + existTask + "]");
		}

		if (ACTION_SEND_FAIL.equals(action)) {
			if (helper.isSendShown()) {
				helper.hideSend(notificationManager);
			}
			MailMessageActivity.startNotificationForMailbox(this, existTask,
					getString(R.string.account_folder_list_summary_outbox), ALL_OUTBOXES);
		} else if (ACTION_NOTIFY.equals(action)) {
			// -1 in the account or mailbox extra stands for "more than one".
			long accountId = intent.getLongExtra(EXTRA_ACCOUNT, -1L);
			long mailboxId = intent.getLongExtra(EXTRA_MAILBOX, -1L);
			// 64 is only the fallback for a missing extra; the combined-inbox branch below is
			// taken only when the extra says 0.
			int mailboxType = intent.getIntExtra(EXTRA_MAILBOX_TYPE, 64);
			long messageId = intent.getLongExtra(EXTRA_MESSAGE_ID, -1L);
			long[] mailboxIds = intent.getLongArrayExtra(EXTRA_MAILBOX_IDS);

			// The new mail has been seen: the counts start again at 0.
			if (helper.isSyncShown()) {
				helper.hideSync(notificationManager);
			}
			MailService.requestReset(this);

			String title = getString(R.string.account_folder_list_title);
			// The title falls back to the folder list title when the account is unknown or cannot
			// be restored.
			if (accountId != -1L) {
				EmailContent.Account account = EmailContent.Account.restoreAccountWithId(accountId);
				if (account != null) {
					title = account.displayName;
				}
			}

			// Branches go from the most specific target to the least. A message needs both its id
			// and a mailbox id. A mailbox alone opens that mailbox, either for one account or,
			// with account -1, by mailbox id only.
			if (messageId != -1L && mailboxId != -1L) {
				MailMessageActivity.startWithMessage(this, existTask, title, accountId, mailboxId, messageId);
			} else if (mailboxId != -1L) {
				if (accountId != -1L) {
					MailMessageActivity.startNotification(this, existTask, title, accountId, mailboxId);
				} else {
					MailMessageActivity.startNotificationForMailbox(this, existTask, title, mailboxId);
				}
			} else if (accountId == -1L && mailboxType == 0) {
				// Inboxes of several accounts: the combined inbox.
				MailMessageActivity.startNotificationForMailbox(this, existTask,
						getString(R.string.account_folder_list_summary_inbox), ALL_INBOXES);
			} else if (mailboxIds != null && mailboxIds.length > 0) {
				// Example: account 5, no mailbox and mailbox ids [3, 4] opens those mailboxes
				// under account 5's name. With no ids either, it falls through to the combined
				// inbox.
				MailMessageActivity.startWithMailboxes(this, existTask, title, accountId, mailboxIds);
			} else {
				MailMessageActivity.startNotificationForMailbox(this, existTask,
						getString(R.string.account_folder_list_summary_inbox), ALL_INBOXES);
			}
		}

		// Reached for every action, including unknown ones, so the activity never stays on screen.
		finish();
	}
}
