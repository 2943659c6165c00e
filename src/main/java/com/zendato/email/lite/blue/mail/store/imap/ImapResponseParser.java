/*
 * Reads characters one at a time with one character of lookahead. The first word decides
 * continuation, untagged or tagged. readElements then builds the tree recursively, and readElement
 * picks list, quoted string, literal or atom by the first character. Status lines stop normal
 * parsing after the status word and keep the rest as a code list and raw text. Literals are read
 * by byte count, so they may hold any byte, CRLF included.
 */
package com.zendato.email.lite.blue.mail.store.imap;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads IMAP responses (RFC 3501 section 7) from the connection's input stream, one whole
 * response per call, literals included.
 */
public final class ImapResponseParser {

    private final InputStream in;
    /**
     * -2 means nothing is buffered. Once -1 is seen it is kept, so every later peek throws
     * EOFException again.
     */
    private int peeked = -2;

    public ImapResponseParser(InputStream in) {
        this.in = in;
    }

    private int peek() throws IOException {
        if (peeked == -2) {
            peeked = in.read();
        }
        if (peeked == -1) {
            throw new EOFException("Connection closed by the server");
        }
        return peeked;
    }

    private int read() throws IOException {
        int c = peek();
        peeked = -2;
        return c;
    }

    private void expect(char c) throws IOException {
        int r = read();
        if (r != c) {
            throw new IOException("Unexpected character '" + (char) r + "', expected '" + c + "'");
        }
    }

    /** Reads up to the end of the line and consumes CRLF. */
    private String readLineText() throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = read()) != '\n') {
            if (c != '\r') {
                buf.write(c);
            }
        }
        // Every CR is dropped, not only the one before LF.
        return new String(buf.toByteArray(), "UTF-8");
    }

    private void skipSpaces() throws IOException {
        while (peek() == ' ') {
            read();
        }
    }

    public ImapResponse readResponse() throws IOException {
        String first = readWord();
        ImapResponse response;
        if ("+".equals(first)) {
            response = new ImapResponse(null, true);
            // A continuation keeps the rest of its line as one string, so + idling gives the
            // string idling.
            if (peek() == ' ') {
                read();
            }
            response.add(new ImapString(readLineText()));
            return response;
        }
        // A first word of * means untagged, stored as a null tag.
        response = new ImapResponse("*".equals(first) ? null : first, false);
        readElements(response, '\n');
        return response;
    }

    private String readWord() throws IOException {
        StringBuilder sb = new StringBuilder();
        while (peek() != ' ' && peek() != '\r' && peek() != '\n') {
            sb.append((char) read());
        }
        return sb.toString();
    }

    /** Reads elements up to end (')' for a list, ']' for a response code, '\n' for the line). */
    private void readElements(ImapList list, char end) throws IOException {
        while (true) {
            skipSpaces();
            int c = peek();
            // A CR is skipped so that the LF after it can end the top-level line.
            if (c == '\r') {
                read();
                continue;
            }
            if (c == end) {
                read();
                return;
            }
            // Inside a list or a response code, a line end outside a literal is malformed.
            if (end != '\n' && c == '\n') {
                throw new IOException("Unexpected end of line in a list");
            }
            ImapElement element = readElement(end);
            list.add(element);
            // Status responses end with a response code and free text that is not parsed.
            if (end == '\n' && list.size() == 1 && element.isString() && isStatus(element.getString())
                    || end == '\n' && list.size() == 2 && element.isString() && isStatus(element.getString())
                    && list.getElement(0).getString().matches("\\d+")) {
                // The status is matched as the first element, or as the second when the first is
                // all digits.
                readStatusRest(list);
                return;
            }
        }
    }

    private static boolean isStatus(String s) {
        return "OK".equalsIgnoreCase(s) || "NO".equalsIgnoreCase(s) || "BAD".equalsIgnoreCase(s)
                || "BYE".equalsIgnoreCase(s) || "PREAUTH".equalsIgnoreCase(s);
    }

    private void readStatusRest(ImapList list) throws IOException {
        // After the status, an optional bracketed code is parsed as a list. The rest of the line
        // is kept as raw text in the last element, so any brackets or parentheses in it are not
        // parsed.
        if (peek() == ' ') {
            read();
        }
        if (peek() == '[') {
            read();
            ImapList code = new ImapList();
            readElements(code, ']');
            list.add(code);
            if (peek() == ' ') {
                read();
            }
        }
        list.add(new ImapString(readLineText()));
    }

    private ImapElement readElement(char end) throws IOException {
        int c = peek();
        if (c == '(') {
            read();
            ImapList list = new ImapList();
            readElements(list, ')');
            return list;
        }
        if (c == '"') {
            read();
            return new ImapString(readQuoted());
        }
        if (c == '{') {
            read();
            return new ImapString(readLiteral());
        }
        String atom = readAtom(end);
        // NIL becomes the shared empty string, so NIL and an empty quoted string read the same.
        return "NIL".equalsIgnoreCase(atom) ? ImapString.EMPTY : new ImapString(atom);
    }

    private String readQuoted() throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = read()) != '"') {
            // A backslash escapes the next byte, so \" gives " and \\ gives \.
            if (c == '\\') {
                c = read();
            }
            buf.write(c);
        }
        return new String(buf.toByteArray(), "UTF-8");
    }

    private byte[] readLiteral() throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = read()) != '}') {
            sb.append((char) c);
        }
        // The size ends with CRLF right after the brace, and the bytes follow. {5}, then CRLF,
        // then hello gives five bytes.
        expect('\r');
        expect('\n');
        int size = Integer.parseInt(sb.toString());
        byte[] data = new byte[size];
        int done = 0;
        if (peeked >= 0 && size > 0) {
            data[done++] = (byte) peeked;
            peeked = -2;
        }
        // InputStream.read may return fewer bytes than asked for, so this loops until size bytes
        // have arrived.
        while (done < size) {
            int n = in.read(data, done, size - done);
            if (n < 0) {
                throw new EOFException("Connection closed inside a literal");
            }
            done += n;
        }
        return data;
    }

    /**
     * An atom ends at a space, a parenthesis, a literal's '{', the line end or the list end. A '['
     * inside an atom (as in BODY[HEADER.FIELDS (DATE)]) is read through its matching ']'.
     */
    private String readAtom(char end) throws IOException {
        StringBuilder sb = new StringBuilder();
        while (true) {
            int c = peek();
            // ']' ends an atom only inside a response code, so in [UIDNEXT 4] the atom is 4.
            if (c == ' ' || c == '(' || c == ')' || c == '{' || c == '\r' || c == '\n' || (c == end && end == ']')) {
                break;
            }
            read();
            sb.append((char) c);
            // Inside brackets, spaces and parentheses belong to the atom, so BODY[HEADER.FIELDS
            // (DATE)] is one atom.
            if (c == '[') {
                int depth = 1;
                while (depth > 0) {
                    int d = read();
                    if (d == '[') {
                        depth++;
                    } else if (d == ']') {
                        depth--;
                    }
                    sb.append((char) d);
                }
            }
        }
        // Nothing was read, as with a stray ')' at top level. The character is consumed to put it
        // in the message.
        if (sb.length() == 0) {
            throw new IOException("Unexpected character '" + (char) read() + "'");
        }
        return sb.toString();
    }
}
