/*
 * A Runnable posted by MailMessagePaneListener. When run, it calls showLastUpdate on the owner's
 * activity with the stored value and false.
 */
package com.zendato.email.lite.blue.activity;

final class MessageOpenTask implements Runnable { 
	private final long messageId;
	final MailMessagePaneListener owner; 
	
	MessageOpenTask(MailMessagePaneListener owner, long messageId){
		this.owner = owner;
		this.messageId = messageId;
	}

	@Override
	public final void run() {
		owner.activity.showLastUpdate(messageId, false);
	}
}
