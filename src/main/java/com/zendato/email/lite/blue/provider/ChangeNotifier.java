package com.zendato.email.lite.blue.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.zendato.email.lite.blue.theme.DebugLog;

/**
 * Holds a pending change notification for a provider URI, optionally extended by a path
 * and a row id.
 */
/* package */ final class ChangeNotifier {
    /* package */ final ContentResolver resolver;
    /* package */ final Uri uri;
    /* package */ final String path;
    /* package */ final long rowId;

    /**
     * Fields are final, so a notifier is fixed once built and can be queued for later sending.
     */
    public ChangeNotifier(ContentResolver resolver, Uri uri, String path, long rowId) {
        this.resolver = resolver;
        this.uri = uri;
        this.path = path;
        this.rowId = rowId;
    }

    /**
     * Sends the change notification; changes to the message list URI are also broadcast.
     */
    static void notifyChange(ChangeNotifier notifier, Context context) {
        // A null URI makes the whole call a no-op, including the broadcast.
        if (notifier.uri != null) {
            Uri notifyUri = notifier.uri;
            if (notifier.path != null) {
                // Path is appended encoded, so it must already be URI-encoded; for example content
                // uri plus path "a/b" becomes ".../a/b".
                notifyUri = notifier.uri.buildUpon().appendEncodedPath(notifier.path).build();
            }
            // Row ids of 0 or below notify the collection URI instead of a single row.
            if (notifier.rowId > 0L) {
                notifier.resolver.notifyChange(ContentUris.withAppendedId(notifyUri, notifier.rowId), null);
            } else {
                notifier.resolver.notifyChange(notifyUri, null);
            }
            // Compares the base URI, not the one with path or id, so any change under the message
            // list URI is broadcast.
            if (notifier.uri.equals(MessageRecord.NOTIFIER_URI)) {
                Intent intent = new Intent("com.zendato.email.lite.blue.MESSAGE_LIST_DATASET_CHANGED");
                if (DebugLog.logToFileEnabled) {
                    DebugLog.getPendingLogCount();
                }
                context.sendBroadcast(intent);
            }
        }
    }
}
