/*
 * Holds one alias row in memory for the alias list, built by hand or from a cursor by column
 * position.
 */
package com.zendato.email.lite.blue.activity.account;

import android.database.Cursor;
import android.text.TextUtils;

import com.zendato.email.lite.blue.util.HtmlText;

final class AliasEntry {
	public long aliasId;
	public String name;
	public String email;
	public String replyAddress;
	public String signature;
	public String decodedSignature;
	
	AliasEntry() {
		
	}
	
	public static AliasEntry fromCursor(Cursor c) {
		AliasEntry entry = new AliasEntry();
		entry.aliasId = c.getLong(0);
		entry.name = c.getString(1);
		entry.email = c.getString(2);
		entry.replyAddress = c.getString(3);
		// The signature comes from column 5 and column 4 is not read; decodedSignature stays null
		// when the signature is empty.
		entry.signature = c.getString(5);
		if(!TextUtils.isEmpty(entry.signature)) entry.decodedSignature = HtmlText.toPlainText(entry.signature);
		return entry;
	}
	
}
