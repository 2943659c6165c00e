/*
 * Callback contract for receiving untagged IMAP responses one at a time.
 */
package com.zendato.email.lite.blue.mail.store;

import com.zendato.email.lite.blue.mail.store.imap.ImapResponse;

interface UntaggedResponseHandler {

    public abstract void handleUntaggedResponse(ImapResponse imapresponse);
}
