/*
 * Base of the parsed response tree. Each accessor has a neutral default that ImapList and
 * ImapString override where they apply.
 */
package com.zendato.email.lite.blue.mail.store.imap;

/**
 * One element of an IMAP response: an atom, a quoted string, a literal or a parenthesized list.
 */
public abstract class ImapElement {

    public boolean isList() {
        return false;
    }

    public boolean isString() {
        return false;
    }

    /** The text of a string element; a list gives "". */
    public String getString() {
        return "";
    }

    /** The element read as a decimal number; throws NumberFormatException when it is none. */
    public int getNumber() {
        // A list has the text "", so calling this on a list throws.
        return Integer.parseInt(getString());
    }
}
