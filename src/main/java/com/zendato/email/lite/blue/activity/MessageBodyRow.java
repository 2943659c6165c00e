/*
 * Holds one message's body columns while its preview summary is built.
 */
package com.zendato.email.lite.blue.activity;

public final class MessageBodyRow {
	public long messageId = -1;
	public long accountId = -1;
	public String plainText = null;
	public String htmlText = null;
	public String sumupText = null;
}
