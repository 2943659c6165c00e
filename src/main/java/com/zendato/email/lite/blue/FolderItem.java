/*
 * Plain mutable row record filled by FolderLoadTask and read by the folder list; it has no equals,
 * so list lookups compare identity.
 */
package com.zendato.email.lite.blue;

/**
 * One mailbox row of a folder list: the mailbox, its place in the folder tree (server path, parent
 * path, path separator, depth) and the row's selection state.
 */
public final class FolderItem {
    public long id = -1L;
    public String displayName;
    public int type;
    public int flags;
    public int unreadCount;
    public String serverId;
    public String parentServerId;
    public String separator;
    public int depth;
    public boolean selected;
    public boolean checked;
}
