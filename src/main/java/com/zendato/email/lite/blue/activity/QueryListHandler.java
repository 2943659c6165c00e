/*
 * Queues list actions for the query-result fragment as Messages and runs them when handled. The
 * sender methods pack ids and flags into arg1, arg2 and obj under what codes 1, 3, 4, 6 and 7.
 * handleMessage turns each code into a background task built with the fragment and its task
 * context, or, for codes 2 and 5, launches the folder picker. Because sending goes through the
 * Handler's queue, the work starts on the handler's looper after the sending call returns.
 */
package com.zendato.email.lite.blue.activity;

import android.os.Handler;
import android.os.Message;

import java.util.Enumeration;

final class QueryListHandler extends Handler {

    private QueryListHandler(MailMessageQueryListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * The byte argument is unused; this constructor only forwards to the private one.
     */
    QueryListHandler(MailMessageQueryListFragment fragment, byte ignored) {
        this(fragment);
    }

    @Override
    public final void handleMessage(Message message) {
        boolean enabled = true;
        int i = 0;
        switch (message.what) {
            // Code 1 deletes the checked messages, and an arg1 of 1 becomes true.
            case 1: // '\001'
                boolean retry;
                if (message.arg1 != 0)
                    retry = enabled;
                else
                    retry = false;
                (new DeleteMessagesTask2(fragment, fragment.taskContext, retry)).execute(new Void[0]);
                return;

            case 2: // '\002'
                // Ids are copied in the order elements() returns them, so the list holds one entry
                // per checked message. An empty set launches nothing.
                if (!fragment.checkedMessages.isEmpty()) {
                    Enumeration enumeration = fragment.checkedMessages.elements();
                    long list[] = new long[fragment.checkedMessages.size()];
                    while (enumeration.hasMoreElements()) {
                        CheckedPosition checkedMessage = (CheckedPosition) enumeration.nextElement();
                        list[i] = checkedMessage.messageId;
                        i++;
                    }
                    MailFolderToMessage.launch(fragment.activity, fragment.accountId, fragment.mailboxId, list);
                }
                return;

            case 3: // '\003'
                boolean next = false;
                if (message.arg1 != 0)
                    next = enabled;
                (new SetAllReadStatusTask(fragment, fragment.taskContext, next)).execute(new Void[0]);
                return;

            case 4: // '\004'
                // The id arrives as an int in arg1, so any id above Integer.MAX_VALUE was already
                // cut down by deleteMessage.
                long l = message.arg1;
                // obj holds the boxed Boolean that deleteMessage stored.
                boolean read = (Boolean) message.obj;
                (new DeleteMessageTask2(fragment, fragment.taskContext, l, read)).execute(new Void[0]);
                return;

            // Code 5 moves one message. Account and mailbox come from arg1 and arg2, and obj must
            // hold a Long.
            case 5: // '\005'
                long accountId = message.arg1;
                long mailboxId = message.arg2;
                long messageId = ((Long) message.obj).longValue();
                MailFolderToMessage.launch(fragment.activity, accountId, mailboxId, new long[]{
                        messageId
                });
                return;

            // Codes 6 and 7 read the message id from arg1 and the flag from arg2, where any
            // nonzero value means true.
            case 6: // '\006'
                long messageId1 = message.arg1;
                boolean read1 = false;
                if (message.arg2 != 0)
                    read1 = enabled;
                (new SetReadTask(fragment, fragment.taskContext, messageId1, read1)).execute(new Void[0]);
                return;

            case 7: // '\007'
                long messageId2 = message.arg1;
                boolean favorite;
                if (message.arg2 != 0)
                    favorite = enabled;
                else
                    favorite = false;
                (new SetFavoriteTask(fragment, fragment.taskContext, messageId2, favorite)).execute(new Void[0]);
                return;
        }
    }

    /**
     * Sends code 1 with the flag as 0 or 1 in arg1; the delete task starts later from
     * handleMessage.
     */
    public final void deleteSelected(boolean retry) {
        Message message = Message.obtain(this, 1);
        int arg;
        if (retry)
            arg = 1;
        else
            arg = 0;
        message.arg1 = arg;
        sendMessage(message);
    }

    /**
     * Code 3 with the flag in arg1 makes handleMessage run SetAllReadStatusTask over the fragment.
     */
    public final void markSelectedRead(boolean next) {
        Message message = Message.obtain(this, 3);
        int arg;
        if (next)
            arg = 1;
        else
            arg = 0;
        message.arg1 = arg;
        sendMessage(message);
    }

    public final void deleteMessage(long messageId, boolean next) {
        Message message = Message.obtain(this, 4);
        message.arg1 = (int) messageId;
        // The flag is stored boxed in obj, not in arg2.
        message.obj = next;
        sendMessage(message);
    }

    /**
     * For example, setRead(42, true) queues what 6, arg1 42 and arg2 1, which handleMessage turns
     * into SetReadTask with 42 and true.
     */
    public final void setRead(long messageId, boolean next) {
        Message message = Message.obtain(this, 6);
        message.arg1 = (int) messageId;
        int arg;
        if (next)
            arg = 1;
        else
            arg = 0;
        message.arg2 = arg;
        sendMessage(message);
    }

    /**
     * Same layout as setRead, under code 7, leading to SetFavoriteTask.
     */
    public final void setFavorite(long messageId, boolean favorite) {
        Message message = Message.obtain(this, 7);
        message.arg1 = (int) messageId;
        int arg;
        if (favorite)
            arg = 1;
        else
            arg = 0;
        message.arg2 = arg;
        sendMessage(message);
    }

    final MailMessageQueryListFragment fragment;
}
