/*
 * Adds the tag and the continuation marker, which the parser reads before the elements. The status
 * helpers read the element layout the parser builds.
 */
package com.zendato.email.lite.blue.mail.store.imap;

/**
 * One server response: untagged ("*"), tagged, or a continuation request ("+"). For a status
 * response (OK, NO, BAD, BYE, PREAUTH) element 0 is the status, an optional list holds the
 * bracketed response code, and the last element is the human-readable text.
 */
public final class ImapResponse extends ImapList {

    private final String tag;
    private final boolean continuation;

    ImapResponse(String tag, boolean continuation) {
        this.tag = tag;
        this.continuation = continuation;
    }

    public boolean isTagged() {
        return tag != null;
    }

    public String getTag() {
        return tag;
    }

    public boolean isContinuationRequest() {
        return continuation;
    }

    public boolean isOk() {
        return isString(0, "OK");
    }

    /** The bracketed response code of a status response, or an empty list. */
    public ImapList getResponseCode() {
        // For * OK [UIDVALIDITY 3] ready the code is (UIDVALIDITY 3). With no code, element 1 is
        // the text, which getList turns into EMPTY.
        return getList(1);
    }

    /** The free text at the end of a status response. */
    public String getStatusText() {
        // A response with a single element gives "".
        return size() > 1 ? getElement(size() - 1).getString() : "";
    }

    @Override
    public String toString() {
        // A null tag prints as * for an untagged response.
        return (continuation ? "+" : tag != null ? tag : "*") + " " + super.toString();
    }
}
