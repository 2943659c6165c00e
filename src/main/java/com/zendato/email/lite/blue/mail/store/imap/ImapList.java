/*
 * Holds elements in the order the parser adds them. The getters give typed views with empty
 * defaults, and getKeyedValue reads name and value pairs.
 */
package com.zendato.email.lite.blue.mail.store.imap;

import java.util.ArrayList;

/**
 * A parenthesized list, or a bracketed response code. An index out of range gives an empty
 * string or an empty list, so callers can read optional fields without checking the size.
 */
public class ImapList extends ImapElement {

    /**
     * Handed to every caller that reads a missing list, so it must stay empty.
     */
    public static final ImapList EMPTY = new ImapList();

    private final ArrayList elements = new ArrayList();

    @Override
    public final boolean isList() {
        return true;
    }

    final void add(ImapElement element) {
        elements.add(element);
    }

    public final int size() {
        return elements.size();
    }

    public final ImapElement getElement(int index) {
        // Only the upper bound is checked; a negative index goes to ArrayList.get and throws.
        return index < elements.size() ? (ImapElement) elements.get(index) : ImapString.EMPTY;
    }

    public final ImapList getList(int index) {
        ImapElement e = getElement(index);
        return e.isList() ? (ImapList) e : EMPTY;
    }

    public final ImapString getString(int index) {
        ImapElement e = getElement(index);
        return e.isString() ? (ImapString) e : ImapString.EMPTY;
    }

    /** True when the element at index is a string equal to s, ignoring case. */
    public final boolean isString(int index, String s) {
        ImapElement e = getElement(index);
        return e.isString() && ((ImapString) e).is(s);
    }

    /**
     * The element after the first string equal to key, ignoring case; for FETCH items such as
     * "UID 12" or "FLAGS (\Seen)". A key ending in '[' matches any item starting with it.
     */
    public final ImapElement getKeyedValue(String key) {
        // Stops one short of the end, so a key in the last place has no value and gives null,
        // unlike the other getters. In (UID 12 FLAGS (\Seen)) the key UID gives 12. The key BODY[
        // matches BODY[TEXT] and gives the element after it.
        for (int i = 0; i < elements.size() - 1; i++) {
            ImapElement e = (ImapElement) elements.get(i);
            if (e.isString()) {
                String s = e.getString();
                if (s.equalsIgnoreCase(key)
                        || (key.endsWith("[") && s.toUpperCase().startsWith(key.toUpperCase()))) {
                    return (ImapElement) elements.get(i + 1);
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return elements.toString();
    }
}
