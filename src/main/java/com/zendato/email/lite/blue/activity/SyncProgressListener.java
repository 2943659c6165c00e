/*
 * Maps sync controller progress callbacks onto the activity's status display: state changes,
 * per-message progress, download counts, completion and errors. It reads and updates the
 * activity's shared lastUpdateTime, status queue, progress bar and download text. It also asks the
 * update manager which command comes next.
 */
package com.zendato.email.lite.blue.activity;

import android.widget.Toast;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.controller.CommandDispatcher;

final class SyncProgressListener implements com.zendato.email.lite.blue.controller.ProgressListener
{
	final MailMessageActivity activity;

	SyncProgressListener(final MailMessageActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zendato.email.lite.blue.controller.ProgressListener#onStateChanged(int)
	 */
	@Override
	public final void onStateChanged(final int status)
	{
		// State 4 passes through as status 4; every other state shows status 3.
		if (status == 4) {
			activity.setStatus(4, false);

		} else {
			activity.setStatus(3, false);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zendato.email.lite.blue.controller.ProgressListener#onProgressUpdated(long, long)
	 */
	@Override
	public final void onProgressUpdated(final long accountId, final long messageId)
	{
		final int status = activity.updateManager.getNextCommandType();

		// While the next command has type 4, 1, 2 or 9, progress updates are ignored and
		// lastUpdateTime is left as it is.
		if (status == 4
				|| status == 1
				|| status == 2
				|| status == 9) {
			return;
		}

		activity.lastUpdateTime = activity.updateManager.getLastUpdateTime();

		// With queued items, the top one decides. Type 0 leaves the status as it is. Type 1 shows
		// its mailbox. Type 2 shows this message's mailbox only when the ids match. Anything else
		// falls through to status 1.
		if (!activity.isStatusEmpty()) {
			activity.refreshStatusTime(messageId);

			final MailListItem item = activity.peekStatus();

			if (item != null) {
				switch (item.type) {
				case 0:
					return;
				case 1:
					// メールボックス処理中
					activity.showLastUpdate(item.mailboxId, true);
					return;
				case 2:
					if (item.mailboxId == messageId) {
						// 選択メッセージ処理中
						final long mailboxId = activity.updateManager.findMailboxId(messageId);
						activity.showLastUpdate(mailboxId, true);

						return;
					}
					break;
				default:
					break;
				}
			}
		}

		activity.setStatus(1, true);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zendato.email.lite.blue.controller.ProgressListener#onCountUpdated(long, long, int, int)
	 */
	@Override
	public final void onCountUpdated(final long accountId, final long messageId, final int progress, final int total)
	{
		// Zero of zero counts as done. Otherwise, for example, 3 of 12 gives 3 / 12 = 0.25, times
		// 100 is 25 percent.
		if (progress == 0 && total == 0) {
			// 完了
			activity.setStatus(4, false);

		} else {
			// ダウンロード中
			final int max = 100;
			final int percentage = (int) (((float) progress / total) * max);

			activity.setStatus(2, false);

			activity.progressBar.setProgress(percentage);

			final CharSequence text = activity.getString(R.string.status_progress_download_mail_fmt, progress, total);

			activity.downloadStatusText.setText(text);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zendato.email.lite.blue.controller.ProgressListener#onFinished(long, long)
	 */
	@Override
	public final void onFinished(final long accountId, final long messageId)
	{
		activity.setStatus(4, false);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zendato.email.lite.blue.controller.ProgressListener#onErrorReported(int, long, long, java.lang.String)
	 */
	@Override
	public final void onErrorReported(final int request, final long accountId, final long messageId,
			final String message)
	{
		activity.setStatus(0, false);

		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

		// After the toast, pending commands are cancelled with the CANCEL_ACCOUNT mode.
		activity.updateManager.cancelCommands(CommandDispatcher.CANCEL_ACCOUNT);
	}
}
