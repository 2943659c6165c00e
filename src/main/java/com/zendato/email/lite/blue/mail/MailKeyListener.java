package com.zendato.email.lite.blue.mail;

/**
 * Called once per mail key.
 */
public interface MailKeyListener
{

    public abstract void onMailKey(MailKey mailkey);
}
