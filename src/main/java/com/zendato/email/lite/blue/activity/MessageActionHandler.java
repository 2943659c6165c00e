/*
 * Queues message-list actions on a Handler and runs them later in handleMessage. The post methods
 * pack the request into a Message: what is the action code, arg1 is a mode or a 0/1 flag, and obj
 * is a Long id or a MessageActionArgs. handleMessage then starts the matching task on the
 * fragment's sharedTaskSet or opens the move screen. Requests run one at a time, in posting order,
 * on the handler's looper thread.
 */
package com.zendato.email.lite.blue.activity;

import android.os.Handler;
import android.os.Message;

import com.zendato.email.lite.blue.util.Utility;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Turns the message list's requests into background tasks and the move screen. Codes: 0 delete
 * the selected messages, 1 mark them read/unread, 2 move them, 3 mark a thread read/unread, 4
 * mark one message read/unread, 5 move one message, 6 star one message, 7 delete a thread, 8
 * delete one message, 9 move a thread. Unknown codes are ignored.
 */
final class MessageActionHandler extends Handler {

    final MailMessageListFragment fragment;

    /**
     * The implicit Handler() super call binds this handler to the looper of the thread that
     * creates it, so handleMessage runs on that thread.
     */
    private MessageActionHandler(MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    MessageActionHandler(MailMessageListFragment fragment, byte unused) {
        this(fragment);
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                (new DeleteMessagesTask(fragment, fragment.sharedTaskSet, msg.arg1)).execute(new Void[0]);
                break;

            case 1:
                (new UnReadMessagesTask(fragment, fragment.sharedTaskSet, msg.arg1 != 0)).execute(new Void[0]);
                break;

            case 2: {
                // With nothing selected, no launch happens. The account and mailbox are those of
                // the first selected message.
                if (fragment.selectedMap.isEmpty()) {
                    break;
                }
                Enumeration enumeration = fragment.selectedMap.elements();
                long[] ids = new long[fragment.selectedMap.size()];
                long accountId = -1L;
                long mailboxId = -1L;
                int i;
                // The i < ids.length test keeps the loop inside the array even if the enumeration
                // yields more elements than the size read above.
                for (i = 0; enumeration.hasMoreElements() && i < ids.length; i++) {
                    CheckedPosition item = (CheckedPosition) enumeration.nextElement();
                    if (i == 0) {
                        accountId = item.accountKey;
                        mailboxId = item.mailboxKey;
                    }
                    ids[i] = item.messageId;
                }
                MailFolderToMessage.launchForResult(fragment.activity, accountId, mailboxId, ids);
                break;
            }

            case 3: {
                MessageActionArgs args = (MessageActionArgs) msg.obj;
                (new UnReadGroupMessagesTask(fragment, fragment.sharedTaskSet, args.extraId, args)).execute(new Void[0]);
                break;
            }

            case 4:
                (new UnReadMessageTask(fragment, fragment.sharedTaskSet, (Long) msg.obj, msg.arg1 != 0)).execute(new Void[0]);
                break;

            case 5: {
                // The account and mailbox ids arrive in the int fields arg1 and arg2, so they must
                // fit in an int to survive the trip.
                long accountId = msg.arg1;
                long mailboxId = msg.arg2;
                long messageId = (Long) msg.obj;
                MailFolderToMessage.launchForResult(fragment.activity, accountId, mailboxId, new long[] { messageId });
                break;
            }

            case 6:
                (new FavoriteMessageTask(fragment, fragment.sharedTaskSet, (Long) msg.obj, msg.arg1 != 0)).execute(new Void[0]);
                break;

            case 7: {
                MessageActionArgs args = (MessageActionArgs) msg.obj;
                (new DeleteGroupMessagesTask(fragment, fragment.sharedTaskSet, args.extraId, args, msg.arg1 != 0)).execute(new Void[0]);
                break;
            }

            case 8:
                (new DeleteMessageTask(fragment, fragment.sharedTaskSet, (Long) msg.obj, msg.arg1)).execute(new Void[0]);
                break;

            case 9: {
                long accountId = msg.arg1;
                MessageActionArgs args = (MessageActionArgs) msg.obj;
                // The thread's message ids are looked up inside handleMessage, from the thread key
                // and sender in args, before the move screen opens.
                ArrayList ids = fragment.messageDatabase.getThreadMessageIdList(accountId, args.folderId, args.searchText);
                MailFolderToMessage.launchForResult(fragment.activity, accountId, args.folderId, Utility.toLongArray(ids));
                break;
            }

            default:
                break;
        }
    }

    /**
     * Deletes the selected messages; action is the delete mode the confirmation chose.
     */
    public final void postLoadList(int action) {
        // Message.obtain takes a pooled message and sets this handler as its target; sendMessage
        // queues it instead of running the delete at once.
        Message message = Message.obtain(this, 0);
        message.arg1 = action;
        sendMessage(message);
    }

    /**
     * Marks the selected messages read (true) or unread (false).
     */
    public final void postRefresh(boolean read) {
        Message message = Message.obtain(this, 1);
        message.arg1 = read ? 1 : 0;
        sendMessage(message);
    }

    /**
     * Marks all messages of a thread read or unread.
     */
    public final void postUpdateItem(long accountId, long threadId, String sender, boolean read) {
        MessageActionArgs args = new MessageActionArgs();
        args.extraId = accountId;
        args.folderId = threadId;
        args.searchText = sender;
        // flags carries the read choice as 1 or 0 for the group task to read.
        args.flags = read ? 1 : 0;
        sendMessage(Message.obtain(this, 3, args));
    }

    public final void postMarkRead(long messageId, boolean read) {
        // The id goes into obj as a boxed Long because arg1 and arg2 are ints and cannot hold a
        // long.
        Message message = Message.obtain(this, 4, Long.valueOf(messageId));
        message.arg1 = read ? 1 : 0;
        sendMessage(message);
    }

    public final void postFlagMessage(long messageId, boolean favorite) {
        Message message = Message.obtain(this, 6, Long.valueOf(messageId));
        message.arg1 = favorite ? 1 : 0;
        sendMessage(message);
    }

    /**
     * Deletes all messages of a thread; complete deletes them without moving them to the trash.
     */
    public final void postFolderMessages(long accountId, long threadId, String sender, boolean complete) {
        MessageActionArgs args = new MessageActionArgs();
        args.extraId = accountId;
        args.folderId = threadId;
        args.searchText = sender;
        Message message = Message.obtain(this, 7, args);
        message.arg1 = complete ? 1 : 0;
        sendMessage(message);
    }

    /**
     * Deletes one message; action is the delete mode the confirmation chose.
     */
    public final void postLoadMessages(long messageId, int action) {
        Message message = Message.obtain(this, 8, Long.valueOf(messageId));
        message.arg1 = action;
        sendMessage(message);
    }
}
