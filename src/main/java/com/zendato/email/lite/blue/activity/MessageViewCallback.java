/*
 * Interface a host implements to hear about fragment loads, message actions and refresh requests,
 * and to report readiness.
 */
package com.zendato.email.lite.blue.activity;

public interface MessageViewCallback 
{	
	void onFragmentLoaded(MailMessageViewFragment fragment, long messageId);
	void onMessageAction(long messageLocation, int messageAction);
	void onRefresh();
	boolean isReady();
}
