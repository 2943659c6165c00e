/*
 * Groups the cached MessageActionArgs of one thread together with two summary flags that callers
 * set. The class itself only appends items and reports whether any exist.
 */
package com.zendato.email.lite.blue.activity;

import java.util.ArrayList;

/**
 * Cached messages of one thread group of the list: allSelected is true when one of them is
 * unread, pending when one of them is starred.
 */
final class MessageBatch {
    final ArrayList<MessageActionArgs> items = new ArrayList<MessageActionArgs>();
    boolean allSelected = false;
    boolean pending = false;

    final void addItem(MessageActionArgs item) {
        items.add(item);
    }

    final boolean isEmpty() {
        return items.isEmpty();
    }
}
