/*
 * Runs after MailMessageQueryListFragment finishes loading. onComplete launches
 * MailMessageViewActivity with the fragment's title, the chosen message id and the id array kept
 * at construction, then sets the activity's slide transition. Apart from its owner, it holds only
 * those constructor values.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.R;

final class QueryCompletionCallback implements Callback {
	private final MailMessageQueryListFragment fragment;
	private final long messageId;
	private final long[] messageIds;
	final MailMessageQueryListener owner;
	
	QueryCompletionCallback(MailMessageQueryListener owner, MailMessageQueryListFragment fragment, long messageId, long[] messageIds){
		this.owner = owner;
		this.fragment = fragment;
		this.messageId = messageId;
		this.messageIds = messageIds;
	}
	
	@Override
	public final void onComplete() {
		MailMessageViewActivity.launchMessages(owner.activity, fragment.title, messageId, messageIds);
		owner.activity.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
	}
	
}
