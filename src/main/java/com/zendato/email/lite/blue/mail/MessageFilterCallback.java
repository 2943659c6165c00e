/*
 * Lets a caller accept or reject each message, and receive progress as two ints.
 */
package com.zendato.email.lite.blue.mail;

public interface MessageFilterCallback
{

    public abstract void onProgress(int i, int j);

    public abstract boolean acceptMessage(Message message);
}
