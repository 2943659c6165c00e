/*
 * Runs after a delay once a page is selected: it records that page's message id as the activity's
 * current message, then starts loading the page's content.
 */
package com.zendato.email.lite.blue.activity;

final class LoadFragmentRunnable implements Runnable {

	final SlidePagerAdapter pagerAdapter;
	private final MessageViewPage fragment;

	LoadFragmentRunnable(SlidePagerAdapter slidepageradapter, MessageViewPage mailmessageviewpage) {
		pagerAdapter = slidepageradapter;
		fragment = mailmessageviewpage;
	}

	@Override
	public final void run() {
		// The id is set before loading begins, so the activity's current message already matches
		// this page when loading starts.
		pagerAdapter.activity.messageId = fragment.getMessageId();
		fragment.startLoading();
	}
}
