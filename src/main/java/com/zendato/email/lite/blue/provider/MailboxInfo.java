package com.zendato.email.lite.blue.provider;

/**
 * -1 marks id, accountId and type as unset; flags starts at 0.
 */
public final class MailboxInfo {
    public long id = -1L;
    public String name = null;
    public long accountId = -1L;
    public String serverId = null;
    public String parentServerId = null;
    public int type = -1;
    public int flags = 0;
}
