/*
 * Represents a message on the server, known by its uid inside a remote folder; the folder fills in
 * its content and size on fetch. setFlag changes the flag here and then sends it to the folder.
 * setFlagInternal records a flag here only, for state that came from the server.
 */
package com.zendato.email.lite.blue.mail.store;

import com.zendato.email.lite.blue.mail.Flag;
import com.zendato.email.lite.blue.mail.MailException;
import com.zendato.email.lite.blue.mail.Message;
import com.zendato.email.lite.blue.mail.RemoteFolder;
import com.zendato.email.lite.blue.mail.mime.MimeMessage;

import java.io.IOException;
import java.io.InputStream;

/**
 * A message on the server (IMAP or POP3), known by its uid; its folder fills it on fetch.
 */
final class FetchListener extends MimeMessage {

    FetchListener(String temp, RemoteFolder holder) {
        uid = temp;
        folder = holder;
    }

    public final void setSize(int messageSize) {
        size = messageSize;
    }

    @Override
    public final void parse(InputStream inputstream) throws IOException {
        super.parse(inputstream);
    }

    // Sets the flag on this message only, without telling the folder
    public final void setFlagInternal(Flag f) throws MailException {
        super.setFlag(f, true);
    }

    @Override
    public final void setFlag(Flag f, boolean flag) throws MailException {
        super.setFlag(f, flag);
        // Runs after the local update, so the message already shows the new flag even if the
        // folder call throws.
        folder.setFlags(new Message[] { this }, new Flag[] { f }, flag);
    }
}
