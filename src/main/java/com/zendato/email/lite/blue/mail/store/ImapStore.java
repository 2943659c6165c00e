/*
 * IMAP remote store that hands out logged-in connections, caches folder objects by name, and
 * learns the folder prefix and hierarchy delimiter from the URI, the server's namespace or LIST
 * replies. getConnection and poolConnection form a borrow/return pair: callers take a connection,
 * open it, and hand it back in a finally block, closing it first on I/O failure. Folder listing
 * maps LIST or XLIST attributes onto special-type numbers and always returns an INBOX. Folder
 * names are converted to and from modified UTF-7 only where they cross the wire.
 */
package com.zendato.email.lite.blue.mail.store;

import android.content.Context;

import com.zendato.email.lite.blue.mail.KeyCollection;
import com.zendato.email.lite.blue.mail.MailException;
import com.zendato.email.lite.blue.mail.MailSocket;
import com.zendato.email.lite.blue.mail.PushCallback;
import com.zendato.email.lite.blue.mail.RemoteFolder;
import com.zendato.email.lite.blue.mail.RemoteStore;
import com.zendato.email.lite.blue.mail.store.imap.ImapList;
import com.zendato.email.lite.blue.mail.store.imap.ImapResponse;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * IMAP store for imap, imap+ssl+, imap+tls+ and their trustallcerts variants. The URI's path is
 * the folder prefix. Logged-in connections not held by an open folder are kept in a pool.
 */
public final class ImapStore extends RemoteStore {

    /**
     * Null when the URI path is empty or just "/", which leaves setNamespace free to fill it
     * later.
     */
    private String pathPrefix;
    /**
     * Filled lazily by setNamespace, getPersonalNamespaces or getPathDelimiter; the first
     * non-empty value found is kept.
     */
    private String pathDelimiter;
    /**
     * Raw list guarded by its own monitor, not by the store's, so pool access never waits on
     * synchronized store methods.
     */
    private final LinkedList connectionPool = new LinkedList();
    /**
     * Name to ImapFolder cache, guarded by synchronizing on the map itself.
     */
    private final HashMap folders = new HashMap();

    public ImapStore(Context context, String uri) throws MailException {
        super(context, uri, 143, 993);
        String path = URI.create(uri).getPath();
        pathPrefix = path != null && path.length() > 1 ? path.substring(1) : null;
    }

    MailSocket newTransport() {
        // Each connection gets its own socket copy, so pooled connections never share one.
        return transport.duplicate();
    }

    boolean isStartTls() {
        return security == 2;
    }

    String getUsername() {
        return username;
    }

    String getPassword() {
        return password;
    }

    /** From the server's personal namespace; a prefix given in the URI wins. */
    synchronized void setNamespace(String prefix, String delimiter) {
        // Only a null field is set, so a prefix from the URI is never replaced, and an empty
        // server prefix leaves it null.
        if (pathPrefix == null && prefix.length() > 0) {
            pathPrefix = prefix;
        }
        if (pathDelimiter == null && delimiter.length() > 0) {
            pathDelimiter = delimiter;
        }
    }

    /** A pooled connection that still answers NOOP, or a new one (not yet opened). */
    ImapConnection getConnection() {
        // Retries until a pooled connection answers NOOP or the pool is empty; each dead one is
        // closed and dropped along the way.
        while (true) {
            ImapConnection connection;
            // The lock covers only the removal, so the NOOP round trip does not block other
            // threads using the pool.
            synchronized (connectionPool) {
                if (connectionPool.isEmpty()) {
                    // Returned without open(); callers must open it before issuing commands.
                    return new ImapConnection(this);
                }
                connection = (ImapConnection) connectionPool.removeFirst();
            }
            try {
                connection.executeSimpleCommand("NOOP");
                return connection;
            } catch (Exception e) {
                connection.close();
            }
        }
    }

    void poolConnection(ImapConnection connection) {
        // Null connections and those with a closed transport are discarded rather than pooled.
        if (connection != null && connection.isTransportOpen()) {
            synchronized (connectionPool) {
                connectionPool.add(connection);
            }
        }
    }

    @Override
    public RemoteFolder getFolder(String name) {
        synchronized (folders) {
            // One ImapFolder per name for the store's lifetime, so every caller asking for a name
            // shares the same object and its state.
            ImapFolder folder = (ImapFolder) folders.get(name);
            if (folder == null) {
                folder = new ImapFolder(this, this, name);
                folders.put(name, folder);
            }
            return folder;
        }
    }

    /**
     * Lists the folders under the prefix, with XLIST when the server has it (or the special-use
     * attributes LIST gives), so sent, drafts, trash and junk are known by their flags.
     */
    @Override
    public RemoteFolder[] getPersonalNamespaces() throws MailException {
        ImapConnection connection = getConnection();
        try {
            connection.open();
            boolean xlist = connection.hasCapability("XLIST");
            String prefix = pathPrefix != null ? pathPrefix : "";
            // The pattern is encoded before quoting, since quote only escapes backslash and double
            // quote.
            List responses = connection.executeSimpleCommand((xlist ? "XLIST" : "LIST") + " \"\" "
                    + quote(encodeFolderName(prefix + "*")));
            ArrayList result = new ArrayList();
            boolean hasInbox = false;
            for (Object o : responses) {
                ImapResponse response = (ImapResponse) o;
                // Skips the tagged completion line and any untagged reply that is not a LIST or
                // XLIST entry.
                if (response.isTagged() || !(response.isString(0, "LIST") || response.isString(0, "XLIST"))) {
                    continue;
                }
                ImapList attributes = response.getList(1);
                String delimiter = response.getString(2).getString();
                if (pathDelimiter == null && delimiter.length() > 0) {
                    pathDelimiter = delimiter;
                }
                String name = decodeFolderName(response.getString(3).getString());
                boolean inbox = "INBOX".equalsIgnoreCase(name);
                // 7 is the value that marks a folder as not special; hasSpecialType below is false
                // whenever it stays 7.
                int specialType = inbox ? 0 : 7;
                boolean system = inbox;
                boolean noSelect = false;
                boolean hasChildren = false;
                // Attributes are compared case-insensitively, and a later special attribute
                // overrides an earlier one, so "\Sent \Trash" ends with type 4.
                for (int i = 0; i < attributes.size(); i++) {
                    String attribute = attributes.getString(i).getString();
                    if ("\\Noselect".equalsIgnoreCase(attribute) || "\\NonExistent".equalsIgnoreCase(attribute)) {
                        noSelect = true;
                    } else if ("\\HasChildren".equalsIgnoreCase(attribute)) {
                        hasChildren = true;
                    } else if ("\\Inbox".equalsIgnoreCase(attribute)) {
                        inbox = true;
                        specialType = 0;
                        system = true;
                    } else if ("\\Sent".equalsIgnoreCase(attribute)) {
                        specialType = 1;
                        system = true;
                    } else if ("\\Drafts".equalsIgnoreCase(attribute)) {
                        specialType = 3;
                        system = true;
                    } else if ("\\Trash".equalsIgnoreCase(attribute)) {
                        specialType = 4;
                        system = true;
                    } else if ("\\Spam".equalsIgnoreCase(attribute) || "\\Junk".equalsIgnoreCase(attribute)) {
                        specialType = 5;
                        system = true;
                    } else if ("\\AllMail".equalsIgnoreCase(attribute) || "\\All".equalsIgnoreCase(attribute)
                            || "\\Starred".equalsIgnoreCase(attribute) || "\\Flagged".equalsIgnoreCase(attribute)
                            || "\\Important".equalsIgnoreCase(attribute)) {
                        // These mark the folder as system without setting a type, so
                        // hasSpecialType stays false unless another attribute set one.
                        system = true;
                    }
                }
                if (inbox) {
                    // XLIST may give the inbox a localized name; it is selected as INBOX.
                    name = "INBOX";
                    // Only the first inbox is kept, so a plain INBOX entry and a localized one
                    // flagged \Inbox yield a single folder.
                    if (hasInbox) {
                        continue;
                    }
                    hasInbox = true;
                }
                // A fresh object, not the cached one from getFolder; the folders map is left
                // unchanged.
                ImapFolder folder = new ImapFolder(this, this, name);
                folder.fromXList = xlist;
                folder.specialType = specialType;
                folder.hasSpecialType = system && specialType != 7;
                folder.isSystemFolder = system;
                folder.noSelect = noSelect;
                folder.hasChildren = hasChildren;
                result.add(folder);
            }
            // Guarantees an INBOX, placed first, even when the server listed none.
            if (!hasInbox) {
                ImapFolder inbox = new ImapFolder(this, this, "INBOX");
                inbox.specialType = 0;
                inbox.hasSpecialType = true;
                inbox.isSystemFolder = true;
                result.add(0, inbox);
            }
            return (RemoteFolder[]) result.toArray(new RemoteFolder[result.size()]);
        } catch (IOException e) {
            // Closed before the finally block pools it, so poolConnection sees a closed transport
            // and drops it.
            connection.close();
            throw new MailException(1, e.toString(), e);
        } finally {
            poolConnection(connection);
        }
    }

    @Override
    public synchronized String getPathDelimiter() throws MailException {
        // Resolved once and cached; the method is synchronized so concurrent callers do not each
        // send a LIST.
        if (pathDelimiter == null) {
            ImapConnection connection = getConnection();
            try {
                connection.open();
                // Checked again after opening the connection, so no LIST is sent if the delimiter
                // became known in the meantime.
                if (pathDelimiter == null) {
                    // An empty mailbox pattern asks only for the hierarchy delimiter; the last
                    // untagged LIST reply wins.
                    for (Object o : connection.executeSimpleCommand("LIST \"\" \"\"")) {
                        ImapResponse response = (ImapResponse) o;
                        if (!response.isTagged() && response.isString(0, "LIST")) {
                            pathDelimiter = response.getString(2).getString();
                        }
                    }
                }
            } catch (IOException e) {
                connection.close();
                throw new MailException(1, e.toString(), e);
            } finally {
                poolConnection(connection);
            }
            // Falls back to "/" when no reply gave a delimiter or it was empty, so callers never
            // get null.
            if (pathDelimiter == null || pathDelimiter.length() == 0) {
                pathDelimiter = "/";
            }
        }
        return pathDelimiter;
    }

    /** Connects and logs in; true when the server has IDLE, so the account can use push. */
    @Override
    public boolean checkSettings() throws MailException {
        // A fresh connection rather than a pooled one, so the given settings are really tested; it
        // is always closed, never pooled.
        ImapConnection connection = new ImapConnection(this);
        try {
            connection.open();
            return connection.hasCapability("IDLE");
        } catch (IOException e) {
            throw new MailException(1, e.toString(), e);
        } finally {
            connection.close();
        }
    }

    @Override
    public boolean requireDeleteMessageFolder() {
        return true;
    }

    @Override
    public KeyCollection createMessagePusher(PushCallback callback) {
        return new PusherRegistry(this, this, callback);
    }

    @Override
    public String toString() {
        return "ImapStore[" + username + "@" + transport.getHost() + "]";
    }

    /** A quoted string, with backslash and double quote escaped. */
    static String quote(String s) {
        // Backslashes are escaped before quotes, so the backslash added for a quote is not
        // doubled; a"b\c becomes "a\"b\\c".
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Folder names go over the wire in IMAP's modified UTF-7 (RFC 3501 section 5.1.3). */
    static String encodeFolderName(String name) {
        // Printable ASCII passes through, '&' becomes "&-", and each run of other characters
        // becomes big-endian UTF-16 bytes in base64 with ',' for '/', no padding, wrapped in '&'
        // and '-'; "é" gives bytes 00 E9 and so "&AOk-".
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < name.length()) {
            char c = name.charAt(i);
            if (c == '&') {
                sb.append("&-");
                i++;
            } else if (c >= 0x20 && c <= 0x7e) {
                sb.append(c);
                i++;
            } else {
                ByteArrayOutputStream utf16 = new ByteArrayOutputStream();
                // The whole non-printable run goes into one segment; characters outside the BMP
                // stay as their two surrogate chars.
                while (i < name.length() && (name.charAt(i) < 0x20 || name.charAt(i) > 0x7e)) {
                    utf16.write(name.charAt(i) >> 8);
                    utf16.write(name.charAt(i) & 0xff);
                    i++;
                }
                String b64 = android.util.Base64.encodeToString(utf16.toByteArray(),
                        android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
                sb.append('&').append(b64.replace('/', ',')).append('-');
            }
        }
        return sb.toString();
    }

    static String decodeFolderName(String name) {
        // Names without '&' contain no encoded segment and are returned as given.
        if (name.indexOf('&') < 0) {
            return name;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < name.length()) {
            char c = name.charAt(i);
            // A '&' with no later '-' is copied through as a literal character.
            int end = c == '&' ? name.indexOf('-', i) : -1;
            if (end < 0) {
                sb.append(c);
                i++;
            } else if (end == i + 1) {
                sb.append('&');
                i = end + 1;
            } else {
                try {
                    byte[] utf16 = android.util.Base64.decode(name.substring(i + 1, end).replace(',', '/'),
                            android.util.Base64.DEFAULT);
                    // Bytes are paired back into chars; an odd trailing byte is dropped.
                    for (int j = 0; j + 1 < utf16.length; j += 2) {
                        sb.append((char) (((utf16[j] & 0xff) << 8) | (utf16[j + 1] & 0xff)));
                    }
                } catch (IllegalArgumentException e) {
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.warn("ImapStore", "decodeFolderName - invalid name=[" + name + "]");
                    }
                    // An undecodable segment is kept verbatim, including its '&' and '-', so the
                    // name stays usable.
                    sb.append(name, i, end + 1);
                }
                i = end + 1;
            }
        }
        return sb.toString();
    }
}
