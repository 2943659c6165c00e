/*
 * Plain holder for ids and flags that travel through handler messages and list caches; -1 marks an
 * id that is not set.
 */
package com.zendato.email.lite.blue.activity;

/**
 * One message of a thread group as the list caches it (extraId the message id, flags its read
 * flag, position its favorite flag), or the thread itself when an action is asked for it
 * (folderId the thread key, searchText the thread's sender).
 */
final class MessageActionArgs {
    /**
     * For the thread actions posted by MessageActionHandler, this field carries the account id,
     * not a message id.
     */
    long extraId = -1L;
    long folderId = -1L;
    String searchText = null;
    int flags = 0;
    int position = 0;

    MessageActionArgs() {
    }

    MessageActionArgs(byte unused) {
        this();
    }
}
