/*
 * Runs the owner's processPendingActionsSynchronous for one account as a Command. A null account
 * only logs a warning, and only when file logging is enabled. No exception is rethrown, so execute
 * returns normally after a failure.
 */
package com.zendato.email.lite.blue.mail;

import com.zendato.email.lite.blue.controller.Command;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.theme.DebugLog;

final class PendingActionsTask extends Command {
    final MessageOperator owner;

    private final EmailContent.Account account;

    PendingActionsTask(MessageOperator operator, EmailContent.Account account) {
        // No pid is taken, because both Command arguments are fixed.
        super(6, 6L);
        this.owner = operator;
        this.account = account;
    }

    @Override
    public void execute() {
        if (account == null) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.warn(
                        "MessageOperator", "dispatchPendingActions.run - Exception=[Account Is Null]");
            }
        } else {
            try {
                owner.processPendingActionsSynchronous(account);
            } catch (MailException e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error(
                            "MessageOperator", "dispatchPendingActions.run - EXCEPTION_TYPE=["
                                    + e.getErrorCode() + "] Exception=[" + e.getMessage() + "]", e);
                }
            } catch (Exception e) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error(
                            "MessageOperator", "dispatchPendingActions.run - Exception=[" + e.getMessage() + "]", e);
                }
            }
        }
    }

}
