/*
 * Contract for creating row views, filling them from the cursor's current row, and releasing held
 * resources.
 */
package com.zendato.email.lite.blue.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

public interface CursorViewBinder {

    public abstract void bindView(View view, Context context, Cursor cursor);

    public abstract View newView(ViewGroup viewgroup);

    public abstract void release();
}
