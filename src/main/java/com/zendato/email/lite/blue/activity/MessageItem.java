/*
 * One list row built from a thread query cursor. fromCursor reads seventeen columns by fixed
 * index, so the query's column order must match it exactly. The private constructor leaves
 * fromCursor as the only way to build one.
 */
package com.zendato.email.lite.blue.activity;

import android.database.Cursor;

final class MessageItem {
	public long id;
	public long accountId;
	public long messageId;
	public int flags;
	public String subject;
	public String sender;
	public String toList;
	public String ccList;
	public long timestamp;
	public int attachmentCount;
	public boolean read = false;
	public boolean favorite = false;
	public String bodyText;
	public String bodyHtml;
	public String serverUid;
	public boolean hasAttachments = false;
	public int syncState = 0;
	
	private MessageItem() {
		
	}
	
	public static MessageItem fromCursor(Cursor cursor) {
		MessageItem item = new MessageItem();
		item.id = cursor.getLong(0);
		item.accountId = cursor.getLong(1);
		item.messageId = cursor.getLong(2);
		item.flags = cursor.getInt(3);
		item.subject = cursor.getString(4);
		item.sender = cursor.getString(5);
		item.toList = cursor.getString(6);
		item.ccList = cursor.getString(7);
		item.timestamp = cursor.getLong(8);
		item.attachmentCount = cursor.getInt(9);
		// A flag counts as set only when its column holds exactly 1; any other value, including 2,
		// reads as false.
		item.read = cursor.getInt(10) == 1;
		item.favorite = cursor.getInt(11) == 1;
		item.hasAttachments = cursor.getInt(12) == 1;
		item.syncState = cursor.getInt(13);
		item.bodyText = cursor.getString(14);
		item.bodyHtml = cursor.getString(15);
		item.serverUid = cursor.getString(16);
		return item;
	}
}
