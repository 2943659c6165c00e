/*
 * Runs the owner's processPendingDeletes for one account as a Command, passing the ContentResolver
 * of the owner's Context. A null account is skipped with a warning that is logged only when file
 * logging is enabled. Neither the MailException branch nor the general Exception branch rethrows,
 * so a failure ends the task with at most a log entry.
 */
package com.zendato.email.lite.blue.mail;

import com.zendato.email.lite.blue.controller.Command;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.theme.DebugLog;

final class PendingDeleteTask extends Command {
    final MessageOperator owner;

    private final EmailContent.Account account;

    PendingDeleteTask(MessageOperator operator, EmailContent.Account account) {
        // These are the same fixed Command arguments as the other pending tasks; no pid is taken.
        super(6, 6L);
        this.owner = operator;
        this.account = account;
    }

    @Override
    public void execute() {
        if (account == null) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.warn(
                        "MessageOperator", "dispatchPendingDeleteComplete.run - Exception=[Account Is Null]");
            }
        } else {
            try {
                owner.processPendingDeletes(owner.context.getContentResolver(),
                        account);
            } catch (MailException e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error(
                            "MessageOperator", "dispatchPendingDeleteComplete.run - EXCEPTION_TYPE=["
                                    + e.getErrorCode() + "] Exception=[" + e.getMessage() + "]", e);
                }
            } catch (Exception e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error(
                            "MessageOperator", "dispatchPendingDeleteComplete.run - Exception=["
                                    + e.getMessage() + "]", e);
                }
            }
        }
    }

}
