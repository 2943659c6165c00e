/*
 * Base for cursor adapters that start with no cursor and no flags; subclasses take a cursor
 * through loadCursor.
 */
package com.zendato.email.lite.blue.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;

public abstract class CursorListAdapter extends CursorAdapter {

    public CursorListAdapter(Context context) {
        super(context, null, 0);
    }

    public abstract boolean loadCursor(Cursor cursor);
}
