/*
 * ArrayAdapter that hands every row view to an ItemViewFactory and carries the DropListener for a
 * drag-sorted list. The resource id 0 given to the superclass plays no part in getView.
 */
package com.zendato.email.lite.blue.view.drag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zendato.email.lite.blue.adapter.ItemViewFactory;

import java.util.List;

/**
 * Adapter of a DragSortListView over a plain list; the row views come from the item view
 * factory.
 */
public class DragItemListAdapter extends ArrayAdapter
{
	private ItemViewFactory itemViewFactory = null;
	private DropListener dropListener = null;

	public DragItemListAdapter(Context context, List items)
	{
		super(context, 0, items);
	}

	public void setItemViewFactory(ItemViewFactory factory)
	{
		this.itemViewFactory = factory;
	}

	public void setDropListener(DropListener listener)
	{
		this.dropListener = listener;
	}

	/**
	 * Only holds the listener; this adapter never calls it itself.
	 */
	public DropListener getDropListener()
	{
		return dropListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Without a factory the recycled view is returned as is.
		if (itemViewFactory != null)
			return itemViewFactory.createItemView(this, position, convertView);
		return convertView;
	}
}
