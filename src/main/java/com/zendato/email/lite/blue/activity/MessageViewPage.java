/*
 * Defines what every page of the message viewer must provide, keyed by its message id. It covers
 * the placeholder and loading state as well as the scroll, menu, reply, forward and delete
 * commands.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

/**
 * One page of the message viewer: what the pager, its delayed loader and the viewer's title and
 * tool buttons ask of the page showing a message.
 */
public interface MessageViewPage
{
	long getMessageId();
	void showPlaceholder();
	boolean isPlaceholderShown();
	boolean isContentReady();
	void markContentReady();
	void scrollToTop();
	void scrollToBottom();
	void startLoading();
	void showMoreMenu(View view);
	void showActionMenu(View view);
	void composeReply();
	void showSettingsMenu(View view);
	void forwardMessage();
	void deleteMessage();
}
