/*
 * Reacts to events from a message view fragment on behalf of the viewer activity, and isReady
 * always reports false. After a message action or a loaded fragment, it tries to move to the next
 * message, then to the previous one, and calls toggleControls with true only when neither move
 * succeeds.
 */
package com.zendato.email.lite.blue.activity;

final class ViewerCallback implements MessageViewCallback {

	final MailMessageViewActivity activity;

	ViewerCallback(MailMessageViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh() {
		MailMessageViewActivity.toggleControls(activity, true);
	}

	@Override
	public final boolean isReady() {
		return false;
	}

	@Override
	public final void onMessageAction(long messageId, int actionType) {
		boolean flag = false;
		// The || short-circuits, so movePrev runs only when moveNext returns false.
		if (MailMessageViewActivity.moveNext(activity, true) || MailMessageViewActivity.movePrev(activity, true))
			flag = true;
		if (!flag)
			MailMessageViewActivity.toggleControls(activity, true);
	}

	@Override
	public final void onFragmentLoaded(MailMessageViewFragment mailmessageviewfragment, long messageId) {
		boolean flag = false;
		if (MailMessageViewActivity.moveNext(activity, true) || MailMessageViewActivity.movePrev(activity, true))
			flag = true;
		if (!flag)
			MailMessageViewActivity.toggleControls(activity, true);
	}
}
