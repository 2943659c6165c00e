/*
 * Per-record callback. DeletedMessageCollector implements it to queue one delete for each record.
 */
package com.zendato.email.lite.blue.mail;

import com.zendato.email.lite.blue.provider.MessageRecord;

/**
 * Called once per message record.
 */
public interface DeletedMessageCallback
{

    public abstract void onMessageDone(MessageRecord messagerecord);
}
