/*
 * Turns each change notification into an android.os.Message whose what field names the event and
 * whose obj and arg1 carry the data, then wraps it with this dispatcher in a
 * DeliverMessageRunnable that runs 200 ms later on this object's handler. Unlike the other
 * dispatchers here it has no host and creates its own handler, so the thread that constructs it
 * decides where deliveries run. The listener list is guarded by its own lock in add, remove and
 * clear, and is package-private so other classes in this package can reach it.
 */
package com.zendato.email.lite.blue.controller;

import android.os.Handler;
import android.os.Message;

import com.zendato.email.lite.blue.provider.EmailContent;

import java.util.ArrayList;

public final class MessageDispatcher {
    ArrayList listeners = new ArrayList();
    /**
     * new Handler() binds to the Looper of the constructing thread; on a thread without a Looper
     * the constructor throws.
     */
    protected Handler handler = new Handler();

    public final void addListener(MessageListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public final void removeListener(MessageListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public final void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /**
     * Every notify method ends here; the Message is not sent with sendMessage but carried inside a
     * Runnable along with this dispatcher.
     */
    private void sendDelayed(Message msg) {
        DeliverMessageRunnable r = new DeliverMessageRunnable(this, msg);
        // Each post uses the same fixed delay on the same handler, so notifications run in the
        // order they were made.
        handler.postDelayed(r, 200);
    }

    public final void notifyAccountUpdated(EmailContent.Account account) {
        // Message.obtain takes a Message from the global pool when one is free, instead of
        // allocating a new one.
        Message msg = Message.obtain();
        // Each notify method uses its own what value, 1 to 15, 17 or 20, and no two share one, so
        // the what value alone identifies the event.
        msg.what = 15;
        msg.obj = account;
        sendDelayed(msg);
    }

    public final void notifyMailboxesChanged(long id) {
        Message msg = Message.obtain();
        msg.what = 13;
        // The long id is autoboxed to a Long in obj, so whatever reads it must cast to Long, not
        // Integer.
        msg.obj = id;
        sendDelayed(msg);
    }

    public final void notifyVisibleLimitChanged(long id, int value) {
        Message msg = Message.obtain();
        msg.what = 14;
        // A long and an int travel together in one holder object, since obj is the only Message
        // field that can hold a long.
        msg.obj = new IdCount(this, id, value);
        sendDelayed(msg);
    }

    public final void notifyReadChanged(long firstValue, long secondValue, int code, long thirdValue, boolean flag) {
        Message msg = Message.obtain();
        msg.what = 2;
        // Five values, one of them a boolean, are bundled into one FlaggedItemRange built with
        // this dispatcher.
        msg.obj = new FlaggedItemRange(this, firstValue, secondValue, code, thirdValue, flag);
        sendDelayed(msg);
    }

    public final void notifyMailboxChanged(long firstValue, long secondValue, int code) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = new ItemRangeCopy(this, firstValue, secondValue, code);
        sendDelayed(msg);
    }

    public final void notifyFavoriteChanged(long id, boolean flag) {
        Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = id;
        // The flag is packed into arg1 as 1 for true and 0 for false, leaving obj for the boxed
        // id.
        msg.arg1 = flag ? 1 : 0;
        sendDelayed(msg);
    }

    public final void notifyReplyFlagsChanged(long id, int value) {
        Message msg = Message.obtain();
        msg.what = 5;
        msg.obj = id;
        // The int goes straight into arg1, with the id boxed in obj, the same layout as
        // notifyFavoriteChanged.
        msg.arg1 = value;
        sendDelayed(msg);
    }

    public final void notifyInboxChanged(long firstValue, long secondValue, int code) {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = new RangeData(this, firstValue, secondValue, code);
        sendDelayed(msg);
    }

    public final void notifySendFinished() {
        Message msg = Message.obtain();
        msg.what = 6;
        // No payload: the what value alone is the event, and obj and arg1 keep the cleared values
        // of an obtained Message.
        sendDelayed(msg);
    }

    public final void notifyMessageQueued(long id) {
        Message msg = Message.obtain();
        msg.what = 7;
        msg.obj = id;
        sendDelayed(msg);
    }

    public final void notifyMessageDeleted(long firstValue, long secondValue, int code, long thirdValue) {
        Message msg = Message.obtain();
        msg.what = 10;
        // Three longs and an int are bundled into one ExtendedItemRange because a Message has only
        // one object slot.
        msg.obj = new ExtendedItemRange(this, firstValue, secondValue, code, thirdValue);
        sendDelayed(msg);
    }

    public final void notifyMessagesRemoved(long firstValue, long secondValue, int code) {
        Message msg = Message.obtain();
        msg.what = 11;
        msg.obj = new ItemRange(this, firstValue, secondValue, code);
        sendDelayed(msg);
    }

    public final void notifyMovedToSpam(long id, long value) {
        Message msg = Message.obtain();
        msg.what = 8;
        msg.obj = new ExtendedItemId(this, id, value);
        sendDelayed(msg);
    }

    public final void notifyAccountMessagesRemoved(long id) {
        Message msg = Message.obtain();
        msg.what = 9;
        msg.obj = new ItemId(this, id);
        sendDelayed(msg);
    }

    public final void notifyDraftSaved(long id) {
        Message msg = Message.obtain();
        msg.what = 12;
        msg.obj = id;
        sendDelayed(msg);
    }

    public final void notifyListSettingsChanged(boolean flag) {
        Message msg = Message.obtain();
        msg.what = 17;
        // Boxed into a Boolean in obj rather than arg1, unlike notifyFavoriteChanged.
        msg.obj = flag;
        sendDelayed(msg);
    }

    public final void notifyThemeChanged(int code) {
        Message msg = Message.obtain();
        msg.what = 20;
        // Boxed as an Integer in obj rather than placed in arg1.
        msg.obj = code;
        sendDelayed(msg);
    }
}
