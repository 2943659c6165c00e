/*
 * Holds one cursor row's ids and body texts while its sumup is built.
 */
package com.zendato.email.lite.blue.activity;

public final class MessageSumupRow{
	public long messageId = -1;
	public long mailboxId = -1;
	
	public String plainText = null;
	public String htmlBody = null;
	public String sumupText = null;
	
}
