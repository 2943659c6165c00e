/*
 * Turns message controller status callbacks into updates of the activity's status display, and
 * shows a toast with the text of a status message.
 */
package com.zendato.email.lite.blue.activity;

import android.widget.Toast;

final class MessageActionListener implements com.zendato.email.lite.blue.controller.MessageStatusListener
{
	final MailMessageActivity activity;

	MessageActionListener(final MailMessageActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zendato.email.lite.blue.controller.MessageStatusListener#onStatusDone(long)
	 */
	@Override
	public final void onStatusDone(final long accountId)
	{
		activity.setStatus(6, false);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zendato.email.lite.blue.controller.MessageStatusListener#onStatusFlag(int, long, boolean)
	 */
	@Override
	public final void onStatusFlag(final int status, final long targetId, final boolean value)
	{
		// With queued items, the top one picks the display. Type 1 shows its own mailbox. Any
		// other type shows the mailbox the update manager finds for its id, but only while no sync
		// is running. An empty queue sets status 1. The arguments are not read.
		if (!activity.isStatusEmpty()) {
			final MailListItem item = activity.peekStatus();

			if (item != null) {
				switch (item.type) {
				case 1:
					activity.showLastUpdate(item.mailboxId, true);
					break;
				default:
					if (!activity.updateManager.isSyncRunning()) {
						final long mailboxId = activity.updateManager.findMailboxId(item.mailboxId);

						activity.showLastUpdate(mailboxId, true);
					}
					break;
				}
			}

		} else {
			activity.setStatus(1, true);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.zendato.email.lite.blue.controller.MessageStatusListener#onStatusText(int, long, java.lang.String)
	 */
	@Override
	public final void onStatusText(final int status, final long targetId, final String message)
	{
		activity.setStatus(0, false);

		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
