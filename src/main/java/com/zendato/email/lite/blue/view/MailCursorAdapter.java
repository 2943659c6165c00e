/*
 * A cursor adapter for MailListView. It hands all row creation and binding to the list view's
 * cursorViewBinder, so row layout lives in that binder rather than here.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;

import com.zendato.email.lite.blue.adapter.CursorListAdapter;

public final class MailCursorAdapter extends CursorListAdapter implements Filterable 
{
	final MailListView listView;
	
	public MailCursorAdapter(MailListView listview, Context context)
	{
		super(context);
		listView = listview;
	}
	
	
	@Override
	public boolean loadCursor(Cursor cursor)
	{
		// After the new cursor is swapped in, cursorViewBinder.release is called. The method
		// returns true on every call.
		changeCursor(cursor);
		listView.cursorViewBinder.release();
		return true;
	}

	@Override
	public void bindView(View view, 
						 Context context, 
						 Cursor cursor) 
	{
		listView.cursorViewBinder.bindView(view, context, cursor);
	}

	@Override
	public View newView(Context context,
						Cursor cursor, 
						ViewGroup parent) 
	{
		return listView.cursorViewBinder.newView(parent);
	}
	
	
}
