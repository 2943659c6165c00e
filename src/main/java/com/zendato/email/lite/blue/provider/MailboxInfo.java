package com.zendato.email.lite.blue.provider;

/**
 * -1 marks key, parentKey and state as unset; flags starts at 0.
 */
public final class MailboxInfo {
    public long key = -1L;
    public String displayName = null;
    public long parentKey = -1L;
    public String address = null;
    public String text = null;
    public int state = -1;
    public int flags = 0;
}
