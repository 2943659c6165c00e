package com.zendato.email.lite.blue.activity;

final class MessageHolder 
{
	public String title;
	public MailboxRecord details;
	public AccountRecord extra;

	private MessageHolder() 
	{
	}
}
