/*
 * Acts as the launcher entry point and shows no screen of its own: onCreate reads the stored
 * account summaries and the launch Intent, starts either the account setup wizard or
 * MailMessageActivity, may start a background SyncTask, and then finishes. The static helpers
 * build the Intents that lead back here, either with extras (EXIST_TASK, MAIN_TITLE, ACCOUNT_ID)
 * or with content URIs built by MailIntentHelper. The static syncState is shared by every
 * instance, so a new sync starts only while its status is 0. When AppState reports the task
 * already running, an Intent with no data or one from the badge widget only triggers the sync and
 * finishes.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.account.MailAccountSetupWizardActivity;
import com.zendato.email.lite.blue.common.AppState;
import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.provider.AccountSummary;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.LayoutUtils;

/**
 * Main gate for Email app.
 *
 * <p>MailMainGate starts Email Activity or Email user account setup wizard
 * based on the number of accounts.
 *
 * <p>MailMainGate is also responsible for the app launcher shortcut Intent.
 */
public class MailMainGate extends Activity {
    /**
     * Static so it outlives each short-lived gate instance; it is handed to every SyncTask, and
     * onCreate starts a new one only while getStatus() returns 0.
     */
    private static TaskContext syncState = new TaskContext();

    /**
     * Set in onCreate from ControllerProvider, and its event listeners are cleared before any
     * navigation starts.
     */
    MailingController accountController = null;

    /**
     * Start Activity from the existing task
     */
    public static void launchExistingTask(Context context)
    {
		// Sets no action or flags; the EXIST_TASK extra becomes isStartExistTask in onCreate.
		Intent intent = new Intent(context, MailMainGate.class);
		intent.putExtra("com.zendato.email.lite.blue.EXIST_TASK", true);
		context.startActivity(intent);
    }

    /**
     * Start Activity from the existing task by extra
     */
    public static void launchMailbox(Context context, String title, long accountId) {
        Intent intent = new Intent(context, MailMainGate.class);

        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // NEW_TASK lets a non-Activity context start the gate, and CLEAR_TOP clears activities
        // above an existing gate instance in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // MAIN_TITLE and ACCOUNT_ID are read only in onCreate's non-URI branch when there is more
        // than one account; -1 there means no account was chosen.
        intent.putExtra("com.zendato.email.lite.blue.MAIN_TITLE", title);
        intent.putExtra("com.zendato.email.lite.blue.ACCOUNT_ID", accountId);
        intent.putExtra("com.zendato.email.lite.blue.EXIST_TASK", true);

        context.startActivity(intent);
    }

    /**
     * Create mailbox view Intent flagged as coming from the badge widget
     */
    public static Intent createMailboxIntent() {
        Uri.Builder builder = MailIntentHelper.buildContentUri("/view/mailbox");
        // The parameter value is the string "1"; MailIntentHelper.isBadgeWidget can detect it, which
        // makes onCreate finish early when the app is already running.
        builder.appendQueryParameter("BADGEWIGET", Long.toString(1L));
        return MailIntentHelper.createLauncherIntent(builder.build());
    }

    /**
     * Create Intent for mailbox of specified account
     */
    public static Intent createFolderIntent(long accountId, long mailboxId) {
        Uri.Builder builder = MailIntentHelper.buildContentUri("/view/mailbox");
        MailIntentHelper.appendAccountId(builder, accountId);
        MailIntentHelper.appendMailboxId(builder, mailboxId);
        // onCreate treats a message id of -1 as no message and opens the mailbox through
        // startWithAccount instead of startWithMessage.
        MailIntentHelper.appendMessageId(builder, -1L);
        return MailIntentHelper.createLauncherIntent(builder.build());
    }

    /**
     * Create Intent for message
     */
    public static Intent createMessageIntent(long accountId, long mailboxId, long messageId) {
        Uri.Builder builder = MailIntentHelper.buildContentUri("/view/mailbox");
        MailIntentHelper.appendAccountId(builder, accountId);
        MailIntentHelper.appendMailboxId(builder, mailboxId);
        MailIntentHelper.appendMessageId(builder, messageId);
        return MailIntentHelper.createLauncherIntent(builder.build());
    }

    private static boolean shouldAnimate(boolean startExistTask) {
        // On Lollipop or later the transition is overridden only for existing-task starts; on
        // earlier versions it is always overridden.
        return (!LayoutUtils.isLollipopOrLater()) || startExistTask;
    }

    private static boolean isAnimationEnabled() {
        // Used by the URI branch, which ignores the existing-task flag when deciding on the
        // transition.
        return !LayoutUtils.isLollipopOrLater();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		EmailDataSet dataSet = EmailDataSet.getInstance();
		AccountSummary[] allAccounts = dataSet.getAccountSummaries();
		// The count picks the route in both switches: 0 opens the setup wizard, 1 opens the single
		// account, and more opens a chosen account or the account list.
		int cntAccounts = allAccounts.length;

		// Extra inserted by "launchExistingTask"
		Intent intent = getIntent();
		// Defaults to false for plain launches; it can also be forced to true below when no
		// message activity is running.
		boolean isStartExistTask = intent.getBooleanExtra("com.zendato.email.lite.blue.EXIST_TASK", false);

		AppState appState = AppState.getInstance();
		if(appState.isTaskRunning()) {
			if(DebugLog.logToFileEnabled) {
				DebugLog.info("MailMainGate", "onCreate - Start app, isExistTask is TRUE");
			}

			// Example: a launcher tap while the app is running carries no data, so isInvalidData
			// stays true and the gate only starts a sync and finishes.
			boolean isInvalidData = true;
			Uri uri = intent.getData();
			if(uri != null && !TextUtils.isEmpty(uri.toString())) {
				isInvalidData = false;
			}

			// Already running and nothing to open: only kick the background task and leave
			if( (isInvalidData) || (MailIntentHelper.isBadgeWidget(intent)) ) {
				if(syncState.getStatus() == 0 && cntAccounts > 0) {
					new SyncTask(this, syncState, allAccounts).execute(new Void[0]);
				}
				finish();
				return;
			}

			// If a screen-lock activity is present the gate finishes without navigating or
			// syncing.
			if (appState.hasScreenLockActivity()) {
				finish();
				return;
			}

			if (!appState.isMailMessageRunning()) {
				// With no message activity running, the start is treated as an existing-task
				// start, so MailMessageActivity receives true.
				isStartExistTask = true;
			}
		}

		// Marked only after the early-exit checks, so a later launch sees the task as running.
		appState.markTaskRunning();

		accountController = ControllerProvider.getController(this);
		accountController.clearEventListeners();

        // Determine our broad UI state.
		boolean loadUiForViewUri = false;
		Uri uri = intent.getData();;
		// Only URIs with exactly this authority take the view path; a null URI or one with no
		// authority falls through to the launcher path.
		if(uri != null && !TextUtils.isEmpty(uri.getAuthority())) {
			String authority = uri.getAuthority();
			loadUiForViewUri = authority.equals("ui.inomail.lite.blue.zendato.com");
		}

        if(loadUiForViewUri) {
            long accountId  = MailIntentHelper.getAccountId(intent);
            long mailboxId  = MailIntentHelper.getMailboxId(intent);
            long messageId = MailIntentHelper.getMessageId(intent);

            switch(cntAccounts) {
            case 0:
            {
                MailAccountSetupWizardActivity.start(this);
                if (isAnimationEnabled()) overridePendingTransition(R.anim.zoom_in, R.anim.hold);
                break;
            }
            case 1:
            {
            	// A negative mailbox id from the URI is replaced by the single account's mailbox
            	// of type 0; for example -1 becomes findMailboxIdByType(allAccounts[0].accountId,
            	// 0).
            	mailboxId = (mailboxId >= 0) ? mailboxId : dataSet.findMailboxIdByType(allAccounts[0].accountId, 0);

            	if(messageId != -1) {
            		MailMessageActivity.startWithMessage(this, isStartExistTask, allAccounts[0].displayName, accountId, mailboxId, messageId);
            	} else {
            		MailMessageActivity.startWithAccount(this, isStartExistTask, allAccounts[0].displayName, allAccounts[0].accountId, mailboxId);
            	}
                if (isAnimationEnabled()) overridePendingTransition(R.anim.zoom_in, R.anim.hold);
                break;
            }
            default:
            {
                // The URI's account id has to match a stored account; otherwise the ids are reset
                // to -1, -2 and -1, and because messageId is then -1 the account-list title is
                // opened through startWithAccount.
                boolean isValidAccount = false;
                for(AccountSummary info : allAccounts) {
                    if(info.accountId == accountId) {
                    	isValidAccount = true;
                    	break;
                    }
                }

                if(!isValidAccount) {
                    accountId = -1;
                    mailboxId = -2;
                    messageId = -1;
                }

                String title = getString(R.string.account_folder_list_title);

                if(messageId != -1) {
                	MailMessageActivity.startWithMessage(this, isStartExistTask, title, accountId, mailboxId, messageId);
                } else {
                	MailMessageActivity.startWithAccount(this, isStartExistTask, title, accountId, mailboxId);
                }

                if (isAnimationEnabled()) overridePendingTransition(R.anim.zoom_in, R.anim.hold);
                break;
            }
            }
        } else {
            switch(cntAccounts) {
            case 0:
            {
                MailAccountSetupWizardActivity.start(this);
                if (shouldAnimate(isStartExistTask)) overridePendingTransition(R.anim.zoom_in, R.anim.hold);
                break;
            }
            case 1:
            {
            	long mailboxId = dataSet.findMailboxIdByType(allAccounts[0].accountId, 0);
                MailMessageActivity.startWithAccount(this, isStartExistTask, allAccounts[0].displayName, allAccounts[0].accountId, mailboxId);
                if (shouldAnimate(isStartExistTask)) overridePendingTransition(R.anim.zoom_in, R.anim.hold);
                break;
            }
            default:
            {
                // Extras written by launchMailbox; without them accountId defaults to -1 and the
                // account list is opened.
                String title = intent.getStringExtra("com.zendato.email.lite.blue.MAIN_TITLE");
                long accountId  = intent.getLongExtra("com.zendato.email.lite.blue.ACCOUNT_ID", -1L);

                if(accountId != -1) {
                	long mailboxId = dataSet.findMailboxIdByType(accountId, 0);
                	// startAtStep takes no existing-task flag, and on this path the transition is
                	// always overridden whatever the platform version.
                	MailMessageActivity.startAtStep(this, title, accountId, mailboxId);
                    overridePendingTransition(R.anim.zoom_in, R.anim.hold);
                } else {
		            title = getString(R.string.account_folder_list_title);
		            MailMessageActivity.start(this, isStartExistTask, title);
		            if (shouldAnimate(isStartExistTask)) overridePendingTransition(R.anim.zoom_in, R.anim.hold);
				}

				break;
            }
            }
        }

        // After navigating, a sync starts only when none is in progress and at least one account
        // exists; every path through onCreate ends in finish, so the gate never stays on screen.
        if(syncState.getStatus() == 0) {
            if(cntAccounts > 0) {
            	new SyncTask(this, syncState, allAccounts).execute(new Void[0]);
            }
        }
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
    	super.finish();
    }
}
