/*
 * Forwards a long press to the list's startDrag; a refused drag returns false and leaves the press
 * unconsumed.
 */
package com.zendato.email.lite.blue.view.drag;

import android.view.View;
import android.widget.AdapterView;

/**
 * Long press on a row starts dragging it when the list allows dragging.
 */
final class DragStartListener implements AdapterView.OnItemLongClickListener
{
	final DragSortListView listView;

	DragStartListener(DragSortListView listView)
	{
		this.listView = listView;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id)
	{
		return listView.startDrag(position);
	}
}
