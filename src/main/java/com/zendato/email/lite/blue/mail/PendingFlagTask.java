/*
 * Runs the owner's processPendingUpdates for one account as a Command, with the ContentResolver
 * taken from the owner's Context. A null account produces only an optional warning log. Failures
 * are logged only when file logging is enabled; MailException entries also include its error code,
 * and nothing is rethrown.
 */
package com.zendato.email.lite.blue.mail;

import android.content.ContentResolver;

import com.zendato.email.lite.blue.controller.Command;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.theme.DebugLog;

final class PendingFlagTask extends Command {
    final MessageOperator owner;

    private final EmailContent.Account account;

    PendingFlagTask(MessageOperator operator, EmailContent.Account account) {
        super(6, 6L);
        this.owner = operator;
        this.account = account;
    }

    @Override
    public void execute() {
        if (account == null) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.warn(
                        "MessageOperator", "dispatchPendingFlag.run - Exception=[Account Is Null]");
            }
        } else {
            try {
                // The resolver is fetched inside the try, so a failure obtaining it is caught and
                // logged like a failure in the update itself.
                final ContentResolver resolver = owner.context.getContentResolver();
                owner.processPendingUpdates(resolver, account);
            } catch (MailException e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error(
                            "MessageOperator", "dispatchPendingFlag.run - EXCEPTION_TYPE=["
                                    + e.getErrorCode() + "] Exception=[" + e.getMessage() + "]", e);
                }
            } catch (Exception e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error(
                            "MessageOperator", "dispatchPendingFlag.run - Exception=[" + e.getMessage() + "]", e);
                }
            }
        }
    }
}
