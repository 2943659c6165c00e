/*
 * Base of the incoming mail stores. getInstance caches one store per store URI in a static map
 * and, on first use, creates an ImapStore or Pop3Store by the URI's scheme prefix. removeInstance
 * drops the cached entry, so the next call builds a new store. The constructor parses the URI
 * once, taking the user name and decoded password from its user info, the security mode from its
 * scheme, and a socket whose port depends on that mode. Subclasses supply folders and the settings
 * check, and may override the defaulted hooks.
 */
package com.zendato.email.lite.blue.mail;

import android.content.Context;

import com.zendato.email.lite.blue.mail.store.ImapStore;
import com.zendato.email.lite.blue.mail.store.Pop3Store;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.util.Utility;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

/**
 * A mail server account's message store. getInstance picks IMAP or POP3 by the scheme of the
 * account's store URI (scheme[+ssl+|+tls+][trustallcerts]://user:password@host:port/prefix) and
 * keeps one store per URI.
 */
public abstract class RemoteStore {

    /** Schemes, the more specific first, since StoreInfo.fromUri takes the first prefix match. */
    static final StoreInfoEntry[] mStoreInfoTable = {
            storeInfo("imap+ssl+trustallcerts", "IMAP", true, 993, 465),
            storeInfo("imap+tls+trustallcerts", "IMAP", true, 143, 587),
            storeInfo("imap+ssl+", "IMAP", true, 993, 465),
            storeInfo("imap+tls+", "IMAP", true, 143, 587),
            storeInfo("imap", "IMAP", false, 143, 587),
            storeInfo("pop3+ssl+trustallcerts", "POP3", true, 995, 465),
            storeInfo("pop3+tls+trustallcerts", "POP3", true, 110, 587),
            storeInfo("pop3+ssl+", "POP3", true, 995, 465),
            storeInfo("pop3+tls+", "POP3", true, 110, 587),
            storeInfo("pop3", "POP3", false, 110, 587),
            storeInfo("smtp+ssl+trustallcerts", "SMTP", true, 465, 465),
            storeInfo("smtp+tls+trustallcerts", "SMTP", true, 587, 587),
            storeInfo("smtp+ssl+", "SMTP", true, 465, 465),
            storeInfo("smtp+tls+", "SMTP", true, 587, 587),
            storeInfo("smtp", "SMTP", false, 587, 587),
    };

    /**
     * Keyed by the whole URI string, so a change of user, password, host or port yields a separate
     * store; only the synchronized static methods touch it.
     */
    private static final HashMap stores = new HashMap();

    protected final Context context;
    protected final MailSocket transport;
    protected final String username;
    protected final String password;
    protected final int security;

    private static StoreInfoEntry storeInfo(String prefix, String name, boolean secure, int incoming,
            int outgoing) {
        StoreInfoEntry entry = new StoreInfoEntry(prefix, name);
        entry.secure = secure;
        entry.incomingPort = incoming;
        entry.outgoingPort = outgoing;
        return entry;
    }

    /** The store for the account's store URI; the last argument is unused. */
    public static synchronized RemoteStore getInstance(Context context, EmailContent.Account account,
            Object unused) throws MailException {
        // A null URI is looked up, misses, and ends in the exception below.
        String uri = account.getStoreUri();
        RemoteStore store = (RemoteStore) stores.get(uri);
        if (store == null) {
            // Only the prefix is tested, so imap+ssl+, imap+tls+trustallcerts and the other IMAP
            // variants all build an ImapStore.
            if (uri != null && uri.startsWith("imap")) {
                store = new ImapStore(context, uri);
            } else if (uri != null && uri.startsWith("pop3")) {
                store = new Pop3Store(context, uri);
            } else {
                throw new MailException("Unknown store URI: " + uri);
            }
            // The store is cached only after its constructor succeeds, so a failing URI is retried
            // on each call.
            stores.put(uri, store);
        }
        return store;
    }

    /**
     * The map is static, so without this call a store stays cached for the life of the process.
     */
    public static synchronized void removeInstance(String uri) {
        stores.remove(uri);
    }

    protected RemoteStore(Context context, String uriString, int defaultPort, int sslPort)
            throws MailException {
        this.context = context;
        URI uri = parseUri(uriString);
        String[] userInfo = getUserInfo(uri);
        username = userInfo[0];
        password = userInfo[1];
        security = getSecurity(uri.getScheme());
        transport = createTransport(uri, security, defaultPort, sslPort, getClass().getSimpleName());
    }

    static URI parseUri(String uriString) throws MailException {
        try {
            return new URI(uriString);
        } catch (URISyntaxException e) {
            throw new MailException("Invalid URI: " + e.getMessage(), e);
        }
    }

    /** 0 plain, 1 SSL ("+ssl+"), 2 STARTTLS ("+tls+"). */
    static int getSecurity(String scheme) {
        // e.g. pop3+tls+trustallcerts contains +tls+ and gives STARTTLS, and plain pop3 gives
        // none; +ssl+ is checked first.
        if (scheme.contains("+ssl+")) {
            return MailSocketImpl.SECURITY_SSL;
        }
        if (scheme.contains("+tls+")) {
            return MailSocketImpl.SECURITY_TLS;
        }
        return MailSocketImpl.SECURITY_NONE;
    }

    /**
     * user, password and (SMTP) auth type from "user:password[:AUTH]", the password
     * url-encoded as Utility.encodeUserInfo does. Missing parts are null.
     */
    static String[] getUserInfo(URI uri) {
        // Always three slots, so callers can index 0 to 2 without a length check; with no user
        // info all three stay null.
        String[] result = new String[3];
        String info = uri.getUserInfo();
        if (info != null) {
            // The limit of 3 keeps any later colons in the third part; e.g. "bob:pw:LOGIN" gives
            // bob, decodeText of pw, and LOGIN.
            String[] parts = info.split(":", 3);
            result[0] = parts[0];
            if (parts.length > 1) {
                result[1] = Utility.decodeText(parts[1]);
            }
            if (parts.length > 2) {
                result[2] = parts[2];
            }
        }
        return result;
    }

    static MailSocket createTransport(URI uri, int security, int defaultPort, int sslPort,
            String logTag) {
        MailSocket socket = new MailSocketImpl(logTag);
        // e.g. with ports 110 and 995, a pop3+ssl+ URI connects to 995, while pop3+tls+ or plain
        // pop3 connects to 110.
        socket.connect(uri, security == MailSocketImpl.SECURITY_SSL ? sslPort : defaultPort);
        // The flag passed is true only when the scheme ends in trustallcerts.
        socket.setOption(security, uri.getScheme().endsWith("trustallcerts"));
        return socket;
    }

    public abstract RemoteFolder getFolder(String name) throws MailException;

    public abstract RemoteFolder[] getPersonalNamespaces() throws MailException;

    /** Connects and logs in; true when the server can push new mail (IMAP IDLE). */
    public abstract boolean checkSettings() throws MailException;

    public String getPathDelimiter() throws MailException {
        return "/";
    }

    /** A store that synchronizes mailboxes itself; null means MessageOperator's generic sync. */
    public Object getMessageSynchronizer() {
        return null;
    }

    /**
     * Defaults here: a sent-folder copy is required, folder deletion is not, and
     * createMessagePusher returns null; subclasses override whichever of these their protocol
     * differs on.
     */
    public boolean requireCopyMessageToSentFolder() {
        return true;
    }

    public boolean requireDeleteMessageFolder() {
        return false;
    }

    public KeyCollection createMessagePusher(PushCallback callback) {
        return null;
    }

    /** Nothing is kept for a remote store, so there is nothing to delete. */
    public void delete() {
    }
}
