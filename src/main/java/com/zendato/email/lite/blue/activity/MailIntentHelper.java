/*
 * Builds content URIs and launcher intents that carry account, mailbox and message ids as query
 * parameters, and reads those ids back from an intent's data URI. The append methods skip -1, and
 * the readers return -1 when the URI, the parameter or a valid number is missing, so -1
 * round-trips as no id.
 */
package com.zendato.email.lite.blue.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class MailIntentHelper
{
	static final String MESSAGE_ID_PARAM = "MESSAGE_ID";

	static final String ACCOUNT_ID_PARAM = "ACCOUNT_ID";

	static final String MAILBOX_ID_PARAM = "MAILBOX_ID";

	private static final String PARAM_BADGEWIGET = "BADGEWIGET";

	public static Uri.Builder buildContentUri(final String path)
	{
		final Uri.Builder builder = new Uri.Builder();

		builder.scheme("content");

		builder.authority("ui.inomail.lite.blue.zendato.com");

		builder.path(path);

		return builder;
	}

	/**
	 * アカウントID
	 */
	public static long getAccountId(final Intent intent)
	{
		return getIdExtra(intent, ACCOUNT_ID_PARAM);
	}

	/**
	 * メールボックスID
	 */
	public static long getMailboxId(final Intent intent)
	{
		return getIdExtra(intent, MAILBOX_ID_PARAM);
	}

	/**
	 * メッセージID
	 */
	public static long getMessageId(final Intent intent)
	{
		return getIdExtra(intent, MESSAGE_ID_PARAM);
	}

	/**
	 * バッチウィジット
	 */
	public static boolean isBadgeWidget(final Intent intent)
	{
		// The badge flag goes through the same id parser, so only text that Long.parseLong reads
		// as 1, such as "1" or "01", makes this true.
		final long value = getIdExtra(intent, PARAM_BADGEWIGET);

		return (value == 1);
	}

	public static void appendAccountId(final Uri.Builder builder, final long accountId)
	{
		if (accountId != -1) {
			builder.appendQueryParameter(ACCOUNT_ID_PARAM, Long.toString(accountId));
		}
	}

	public static void appendMailboxId(final Uri.Builder builder, final long mailboxId)
	{
		if (mailboxId != -1) {
			builder.appendQueryParameter(MAILBOX_ID_PARAM, Long.toString(mailboxId));
		}
	}

	public static void appendMessageId(final Uri.Builder builder, final long messageId)
	{
		if (messageId != -1) {
			builder.appendQueryParameter(MESSAGE_ID_PARAM, Long.toString(messageId));
		}
	}

	private static long getIdExtra(final Intent intent, final String param)
	{
		// An intent without a data URI yields -1 for every parameter.
		return (intent.getData() != null) ? parseIdParam(intent.getData(), param) : -1;
	}

	private static long parseIdParam(final Uri data, final String param)
	{
		final String value = data.getQueryParameter(param);

		// An absent or empty value, or text like "abc" that Long.parseLong rejects, falls through
		// to -1; a stored "-1" cannot be told apart from a missing one.
		if (!TextUtils.isEmpty(value)) {
			try {
				long parsedId = Long.parseLong(value);

				return parsedId;

			} catch (final NumberFormatException e) {
			}
		}

		return -1;
	}

	public static Intent createLauncherIntent(final Uri uri)
	{
		// CLEAR_TOP removes activities above an existing instance of the target in its task, and
		// NEW_TASK allows the intent to be started from a context that is not an activity.
		final Intent intent = new Intent(Intent.ACTION_MAIN, uri);

		intent.setAction(Intent.ACTION_MAIN);

		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return intent;
	}
}
