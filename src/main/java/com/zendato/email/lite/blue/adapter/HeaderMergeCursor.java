/*
 * A MergeCursor carrying a header row position that GalAddressAdapter reads to offset list
 * positions; close and isClosed are synchronized on the cursor.
 */
package com.zendato.email.lite.blue.adapter;

import android.database.Cursor;
import android.database.MergeCursor;

final class HeaderMergeCursor extends MergeCursor {
    private int headerPosition;


    protected HeaderMergeCursor() {
        super(new Cursor[] { null });
    }

    @Override
    public final synchronized void close() {
        super.close();
    }

    @Override
    public final synchronized boolean isClosed() {
        return super.isClosed();
    }

    final int getHeaderPosition() {
        return headerPosition;
    }
}
