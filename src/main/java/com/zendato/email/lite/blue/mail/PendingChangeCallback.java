package com.zendato.email.lite.blue.mail;

/**
 * Called once per mail key.
 */
public interface PendingChangeCallback
{

    public abstract void onChangeDone(PendingChange change);
}
