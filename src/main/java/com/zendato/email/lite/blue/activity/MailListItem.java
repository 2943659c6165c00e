/*
 * Plain value holder for one status-stack entry; only the update time can change after it is
 * built.
 */
package com.zendato.email.lite.blue.activity;

/**
 * Entry of the activity's status stack: which list (type 1 a mailbox, type 2 a message) was
 * opened, its id, and the update time to show when it is on top again.
 */
final class MailListItem
{
	final int type;
	final long mailboxId;
	final int status;
	/**
	 * The only non-final field, so the time shown can be refreshed in place while the entry stays
	 * on the stack.
	 */
	long updateTime;

	MailListItem(int type, long mailboxId, int status, long updateTime)
	{
		this.type = type;
		this.mailboxId = mailboxId;
		this.status = status;
		this.updateTime = updateTime;
	}
}
