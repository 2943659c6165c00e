/*
 * Runs one IMAP session over a MailSocket from the store. open must succeed before any command: it
 * reads the greeting, upgrades to TLS when the store asks, logs in, and fills the capability set
 * and the store's namespace. Each command gets the next numeric tag, and readResponses then
 * collects every response up to the one with that tag, passing untagged ones to an optional
 * handler. Writes go through methods synchronized on this object, so a line sent from another
 * thread, such as DONE, cannot land inside a command.
 */
package com.zendato.email.lite.blue.mail.store;

import com.zendato.email.lite.blue.mail.MailException;
import com.zendato.email.lite.blue.mail.MailFailureException;
import com.zendato.email.lite.blue.mail.MailSocket;
import com.zendato.email.lite.blue.mail.store.imap.ImapList;
import com.zendato.email.lite.blue.mail.store.imap.ImapResponse;
import com.zendato.email.lite.blue.mail.store.imap.ImapResponseParser;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * One IMAP session: connect (with STARTTLS for "+tls+"), CAPABILITY, LOGIN, NAMESPACE, then
 * tagged commands whose untagged responses go to an UntaggedResponseHandler as they arrive.
 */
final class ImapConnection {

    /**
     * One minute, in the milliseconds that setReadTimeout takes.
     */
    static final int NORMAL_TIMEOUT = 60000;

    private final ImapStore store;
    private MailSocket transport;
    private ImapResponseParser parser;
    /**
     * Tags run "1", "2" and so on for the life of this object; they are not reset when open
     * replaces the transport.
     */
    private int nextTag = 1;
    /**
     * Held upper-case so hasCapability can compare without case; each CAPABILITY response replaces
     * the set instead of adding to it.
     */
    private final HashSet capabilities = new HashSet();

    ImapConnection(ImapStore store) {
        this.store = store;
    }

    boolean isTransportOpen() {
        return transport != null && transport.isConnected();
    }

    /** Connects and logs in, unless already connected. */
    void open() throws IOException, MailException {
        if (isTransportOpen()) {
            return;
        }
        transport = store.newTransport();
        try {
            transport.authenticate();
            parser = new ImapResponseParser(transport.getInputStream());
            ImapResponse greeting = parser.readResponse();
            // A server that refuses the session greets with BYE instead of OK, which fails with
            // code 1.
            if (greeting.isString(0, "BYE")) {
                throw new MailException(1, greeting.getStatusText());
            }
            readCapabilities(executeSimpleCommand("CAPABILITY"));
            if (store.isStartTls()) {
                if (!hasCapability("STARTTLS")) {
                    throw new MailException(2, "STARTTLS not supported");
                }
                // A NO or BAD answer makes executeSimpleCommand throw before the socket is
                // switched to TLS.
                executeSimpleCommand("STARTTLS");
                transport.startTls();
                // A new parser reads from the stream the TLS switch gives, and the capability list
                // is read again over the encrypted session.
                parser = new ImapResponseParser(transport.getInputStream());
                readCapabilities(executeSimpleCommand("CAPABILITY"));
            }
            try {
                // Sent as sensitive, so writeLine also gets the text "<tag> [command with a
                // password]" to use in place of the real line.
                executeSimpleCommand("LOGIN " + ImapStore.quote(store.getUsername()) + " "
                        + ImapStore.quote(store.getPassword()), true, null);
            } catch (ImapResponseException e) {
                // A rejected login becomes a MailFailureException, which callers can tell apart
                // from I/O and other protocol failures.
                throw new MailFailureException(e.getMessage(), e);
            }
            // Read again after login, since the list a server gives can differ once the session is
            // authenticated.
            readCapabilities(executeSimpleCommand("CAPABILITY"));
            if (hasCapability("NAMESPACE")) {
                readNamespace(executeSimpleCommand("NAMESPACE"));
            }
        } catch (IOException e) {
            // The transport is closed on any failure, so a later open starts over with a new
            // socket rather than a half set-up session.
            close();
            throw e;
        } catch (MailException e) {
            close();
            throw e;
        }
    }

    private void readCapabilities(List responses) {
        for (Object o : responses) {
            ImapResponse response = (ImapResponse) o;
            if (!response.isTagged() && response.isString(0, "CAPABILITY")) {
                // Each CAPABILITY response replaces the whole set; the first token, "CAPABILITY"
                // itself, is skipped.
                capabilities.clear();
                for (int i = 1; i < response.size(); i++) {
                    capabilities.add(response.getString(i).getString().toUpperCase());
                }
            }
        }
    }

    /** The personal namespace gives the folder prefix and delimiter when the URI names none. */
    private void readNamespace(List responses) {
        for (Object o : responses) {
            ImapResponse response = (ImapResponse) o;
            if (!response.isTagged() && response.isString(0, "NAMESPACE")) {
                // For "* NAMESPACE ((\"INBOX.\" \".\")) NIL NIL" the first personal entry gives
                // the prefix "INBOX." and the delimiter ".".
                ImapList personal = response.getList(1).getList(0);
                if (personal.size() >= 2) {
                    store.setNamespace(personal.getString(0).getString(), personal.getString(1).getString());
                }
            }
        }
    }

    boolean hasCapability(String capability) {
        return capabilities.contains(capability.toUpperCase());
    }

    void setReadTimeout(int milliseconds) {
        if (transport != null) {
            transport.setTimeout(milliseconds);
        }
    }

    void close() {
        if (transport != null) {
            transport.close();
        }
    }

    /** Writes a line without a tag, e.g. DONE to end IDLE; a failed write is only logged. */
    void sendContinuation(String line) {
        try {
            writeLine(line, null);
        } catch (IOException e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.warn("ImapStore", "sendContinuation - IOException=[" + e.getMessage() + "]");
            }
        }
    }

    private synchronized void writeLine(String line, String sensitive) throws IOException {
        MailSocket t = transport;
        if (t == null) {
            throw new IOException("Not connected");
        }
        t.setProperty(line, sensitive);
    }

    String sendCommand(String command, boolean sensitive) throws IOException {
        // Post-increment, so the first command is tagged "1".
        String tag = Integer.toString(nextTag++);
        // The second argument is set only for sensitive commands, e.g. "7 [command with a
        // password]" for tag 7.
        writeLine(tag + " " + command, sensitive ? tag + " [command with a password]" : null);
        return tag;
    }

    List executeSimpleCommand(String command) throws IOException, MailException {
        return executeSimpleCommand(command, false, null);
    }

    /**
     * Sends the command and reads up to its tagged response, which is the last in the list. A
     * NO or BAD answer throws ImapResponseException.
     */
    List executeSimpleCommand(String command, boolean sensitive, UntaggedResponseHandler handler)
            throws IOException, MailException {
        String tag = sendCommand(command, sensitive);
        return readResponses(tag, handler);
    }

    /**
     * Sends a command ending in a literal ({size}), waits for the server's go-ahead and sends
     * the literal's bytes; e.g. APPEND or a search for a UTF-8 word.
     */
    List executeCommandWithLiteral(String command, byte[] literal, String rest)
            throws IOException, MailException {
        String tag = sendCommand(command + " {" + literal.length + "}", false);
        ImapResponse response = parser.readResponse();
        if (!response.isContinuationRequest()) {
            if (response.isTagged()) {
                // A tagged answer here means the server refused the command before the literal was
                // sent, e.g. a NO to an APPEND.
                throw new ImapResponseException(response.getStatusText(), response.getStatusText());
            }
            throw new IOException("Expected a continuation request, got " + response);
        }
        OutputStream out = transport.getOutputStream();
        // The literal and the rest of the line are written under the same lock as writeLine, so no
        // other line can land in the middle of them; a rest of "" just ends the command with CRLF.
        synchronized (this) {
            out.write(literal);
            out.write((rest + "\r\n").getBytes("UTF-8"));
            out.flush();
        }
        return readResponses(tag, null);
    }

    private List readResponses(String tag, UntaggedResponseHandler handler)
            throws IOException, MailException {
        ArrayList responses = new ArrayList();
        while (true) {
            ImapResponse response = parser.readResponse();
            if (DebugLog.debugEnabled) {
                DebugLog.verbose("ImapStore", "<<< " + response);
            }
            // Every response is kept, tagged ones of other commands included, and the caller's own
            // tagged response is the last one when the list is returned.
            responses.add(response);
            if (!response.isTagged()) {
                if (handler != null) {
                    handler.handleUntaggedResponse(response);
                }
                if (response.isString(0, "BYE")) {
                    // BYE ends the session, so it is treated as an I/O failure even though the
                    // response itself was read.
                    throw new IOException("Server closed the connection: " + response.getStatusText());
                }
                continue;
            }
            if (!tag.equals(response.getTag())) {
                // A tagged response for another tag stays in the list but does not end the wait.
                continue;
            }
            if (!response.isOk()) {
                // NO and BAD both throw, with the status text as the message.
                throw new ImapResponseException(response.getStatusText(), response.getStatusText());
            }
            return responses;
        }
    }

    @Override
    public String toString() {
        return "ImapConnection@" + Integer.toHexString(hashCode());
    }
}
