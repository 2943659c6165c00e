/*
 * Uploads one stored message to its server folder through the owner's processUploadDraft. It does
 * so only for a mailbox of type 3 on an account that is not POP3, and only when the remote folder
 * exists and opens in READ_WRITE mode. Failures inside the try are logged and not passed on.
 */
package com.zendato.email.lite.blue.mail;

import com.zendato.email.lite.blue.controller.Command;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.theme.DebugLog;

final class DraftUploadTask extends Command {
    final MessageOperator owner;

    private final MessageRecord message;

    DraftUploadTask(MessageOperator operator, long pid, MessageRecord message) {
        super(6, pid);
        this.owner = operator;
        this.message = message;
    }

    @Override
    public void execute() {
        // Both lookups sit outside the try. A null mailbox, or a null account with a type 3
        // mailbox, fails inside the try and is logged, so nothing is uploaded.
        EmailContent.Account account = EmailContent.Account.restoreAccountWithId(message.accountKey);
        Mailbox mailbox = Mailbox.restoreMailboxWithId(message.mailboxKey);

        try {
            if (mailbox.type == 3 && !account.isPop3()) {
                RemoteStore remoteStore = RemoteStore.getInstance(owner.context,
                        account, null);

                RemoteFolder remoteFolder = remoteStore
                        .getFolder(mailbox.serverId);

                if (remoteFolder.exists()) {
                    try {
                        remoteFolder.open(FolderMode.READ_WRITE);
                        // The mode is checked again after open; any other mode skips the upload,
                        // and the finally closes the folder in every case.
                        if (remoteFolder.getMode() == FolderMode.READ_WRITE) {
                            owner.processUploadDraft(remoteFolder, account, message);
                        }
                    } finally {
                        remoteFolder.close(false);
                    }

                }
            }
        } catch (Exception e) {
            // Unlike the pending tasks, this error is logged whether or not file logging is
            // enabled.
            DebugLog.error(
                    "MessageOperator", "dispatchUploadMessageDraft - Exception=" + e.getMessage(), e);
        }
    }
}
