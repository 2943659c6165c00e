/*
 * Process-wide singleton that shows and cancels status bar notifications under fixed ids,
 * remembers which ones it last showed, and reads or clears new-message counts kept per account.
 * The shown map changes only through calls made via this class, so a notification dismissed
 * elsewhere still reads as shown. Counts are read from EmailDataSet and cleared by updating the
 * account row through the content resolver.
 */
package com.zendato.email.lite.blue.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;

import com.zendato.email.lite.blue.InoMail;
import com.zendato.email.lite.blue.provider.AccountSummary;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.util.Clock;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 通知管理
 *
 */
public final class NotificationHelper {
	/**
	 * These are used as NotificationManager ids, so each kind replaces its own earlier
	 * notification; only sync and send have public show and hide methods.
	 */
	public static int ID_DEFAULT = 0, ID_SYNC = 1, ID_ATTACHMENT = 2, ID_ERROR = 3, ID_WARNING = 4, ID_SEND = 5;
	/**
	 * Keys are boxed ids and values record the last show or hide; a missing key reads as not
	 * shown.
	 */
	private ConcurrentHashMap shownMap = new ConcurrentHashMap();
	private static NotificationHelper instance = null;
	
	private NotificationHelper() {
	}
	
	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized NotificationHelper getInstance() {
		if (instance == null) {
			Clock clock = Clock.INSTANCE;
			instance = new NotificationHelper();
		}
		return instance;
	}
	
	private boolean isShown(int type) {
        Boolean b = (Boolean) this.shownMap.get(type);
        boolean shown = false;
        if (b != null ) {
        	shown = b.booleanValue();
        }
        return shown;
    }
	
	private void showNotification(NotificationManager manager, int type, Notification notification) {
		manager.notify(type, notification);
		// The flag is recorded after notify, so a notify that throws leaves the old flag in place.
		this.shownMap.put(type, true);
	}
	
	private void hideNotification(NotificationManager manager, int type) {
		manager.cancel(type);
		this.shownMap.put(type, false);
	}
	
	public final void cancelAll(NotificationManager manager) {
		manager.cancelAll();
		// Clearing the map makes every id read as not shown.
		this.shownMap.clear();
	}
	
	public final boolean isSyncShown() {
		return this.isShown(ID_SYNC);
	}
	
	public final boolean isSendShown() {
		return this.isShown(ID_SEND);
	}
	
	public final void showSync(NotificationManager manager, Notification notification) {
		this.showNotification(manager, ID_SYNC, notification);
	}
	
	public final void hideSync(NotificationManager manager) {
		this.hideNotification(manager, ID_SYNC);
	}
	
	public final void showSend(NotificationManager manager, Notification notification) {
		this.showNotification(manager, ID_SEND, notification);
	}

	public final void hideSend(NotificationManager manager) {
		this.hideNotification(manager, ID_SEND);
	}

	/**
	 * New messages counted for notification on the account that owns the mailbox (the sync adds
	 * them to Account.newMessageCount). -1 when the mailbox or its account is unknown.
	 */
	public final int getNewCount(long mailboxId) {
		Mailbox mailbox = Mailbox.restoreMailboxWithId(mailboxId);
		if (mailbox == null) {
			return -1;
		}
		return EmailDataSet.getInstance().getAccountNewMessageCount(mailbox.accountKey);
	}

	/**
	 * Sum of the new-message counts of every account.
	 */
	public final int getTotalNewCount() {
		int count = 0;
		AccountSummary[] accounts = EmailDataSet.getInstance().getAccountSummaries();
		// With no accounts the total is 0.
		for (AccountSummary account : accounts) {
			count += account.newMessageCount;
		}
		return count;
	}

	/**
	 * The account's new messages have been seen: its new-message count goes back to 0.
	 */
	public final void clearNotification(long accountId) {
		ContentValues values = new ContentValues();
		values.put("newMessageCount", Integer.valueOf(0));
		// Only the stored count changes; no notification is cancelled here.
		InoMail.instance.getContentResolver().update(ContentUris.withAppendedId(EmailContent.Account.CONTENT_URI, accountId), values, null, null);
	}
}
