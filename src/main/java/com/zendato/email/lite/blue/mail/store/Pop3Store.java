/*
 * Holds one account's connection settings and credentials, which Pop3Folder reads when it opens.
 * It hands out a single shared inbox folder.
 */
package com.zendato.email.lite.blue.mail.store;

import android.content.Context;

import com.zendato.email.lite.blue.mail.FolderMode;
import com.zendato.email.lite.blue.mail.MailException;
import com.zendato.email.lite.blue.mail.MailSocket;
import com.zendato.email.lite.blue.mail.RemoteFolder;
import com.zendato.email.lite.blue.mail.RemoteStore;

/**
 * POP3 store for pop3, pop3+ssl+, pop3+tls+ and their trustallcerts variants. POP3 has one
 * folder, the inbox.
 */
public final class Pop3Store extends RemoteStore {

    private Pop3Folder inbox;

    public Pop3Store(Context context, String uri) throws MailException {
        // 110 and 995 are the well-known POP3 ports, plain and over TLS.
        super(context, uri, 110, 995);
    }

    MailSocket newTransport() {
        // Every folder session gets its own copy of the socket the base store set up.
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

    @Override
    public synchronized RemoteFolder getFolder(String name) {
        // One folder for the store's lifetime, whatever name is asked for.
        if (inbox == null) {
            inbox = new Pop3Folder(this, "INBOX");
        }
        return inbox;
    }

    @Override
    public RemoteFolder[] getPersonalNamespaces() {
        return new RemoteFolder[] { getFolder("INBOX") };
    }

    /** Connects and logs in; POP3 cannot push, so this gives false. */
    @Override
    public boolean checkSettings() throws MailException {
        // A separate folder is used, so the check does not close the shared inbox's session.
        // finally closes it even after a failed login.
        Pop3Folder folder = new Pop3Folder(this, "INBOX");
        try {
            folder.open(FolderMode.READ_WRITE);
        } finally {
            folder.close(false);
        }
        return false;
    }

    @Override
    public String toString() {
        return "Pop3Store[" + username + "@" + transport.getHost() + "]";
    }
}
