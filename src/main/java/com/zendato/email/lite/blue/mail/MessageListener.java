package com.zendato.email.lite.blue.mail;

import com.zendato.email.lite.blue.provider.MessageRecord;

/**
 * Called once per message record.
 */
public interface MessageListener
{

    public abstract void onMessage(MessageRecord messagerecord);
}
