/*
 * Decorates another ListAdapter: each row it returns is a ListItemWrapper around the inner
 * adapter's row, and counts, items, ids and observers pass straight through. Rows are opened by
 * the SwipeTouchListener that setListView installs and by selectItem. Both go through open, which
 * closes any other row first, so openedItem and openedPosition always name the single open row.
 * getView keeps that pair right as wrappers are recycled, and a data change closes the open row.
 */
package com.zendato.email.lite.blue.view.swipe.list;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Wraps a list adapter so that each row can be swiped sideways to uncover its action buttons
 * (read, star, move, delete). At most one row is open at a time.
 */
public class SelectableListAdapter extends BaseAdapter
{
	private final ListAdapter adapter;
	private ListView listView = null;
	private ItemActionCallback actionCallback = null;
	private SwipeCallback swipeCallback = null;
	private SwipeRefreshListener swipeListener = null;
	private boolean swipeEnabled = true;
	// Adapter position of the opened row, -1 when none
	private int openedPosition = -1;
	private ListItemWrapper openedItem = null;

	public SelectableListAdapter(ListAdapter adapter)
	{
		this.adapter = adapter;
	}

	public void setListView(ListView listView)
	{
		this.listView = listView;
		// Replaces any touch listener the list already had.
		listView.setOnTouchListener(new SwipeTouchListener(this, listView));
	}

	public void setItemActionCallback(ItemActionCallback callback)
	{
		this.actionCallback = callback;
	}

	public void setSwipeCallback(SwipeCallback callback)
	{
		this.swipeCallback = callback;
	}

	public void setSwipeEnabledListener(SwipeRefreshListener listener)
	{
		this.swipeListener = listener;
	}

	public void setSwipeEnabled(boolean enabled)
	{
		this.swipeEnabled = enabled;
		if (!enabled)
			closeOpenedItem();
	}

	final boolean isSwipeEnabled()
	{
		return swipeEnabled;
	}

	public boolean hasOpenedItem()
	{
		return openedItem != null;
	}

	public void closeOpenedItem()
	{
		if (openedItem != null)
			openedItem.setOpened(false);
		openedItem = null;
		openedPosition = -1;
	}

	/**
	 * Closes the given row (a ListItemWrapper) before an action works on it.
	 */
	public void closeItem(View view)
	{
		// A row that is not the tracked open one is only shown closed; the tracking is left as it
		// is.
		if (view == openedItem)
			closeOpenedItem();
		else if (view instanceof ListItemWrapper)
			((ListItemWrapper) view).setOpened(false);
	}

	/**
	 * Opens the action bar of the row at the list position (a long press in swipe mode).
	 */
	public void selectItem(int position)
	{
		if (listView == null || !swipeEnabled)
			return;
		// Only a row on screen can be opened; for an off-screen position getChildAt gives null and
		// nothing happens.
		View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
		if (row instanceof ListItemWrapper)
			open((ListItemWrapper) row, position - listView.getHeaderViewsCount());
	}

	final boolean swipeOpen(ListItemWrapper row, boolean toLeft)
	{
		// With no SwipeCallback every swipe is allowed; a leftward swipe asks canSwipeLeft, a
		// rightward one canSwipeRight.
		boolean allowed = (swipeCallback == null)
				|| (toLeft ? swipeCallback.canSwipeLeft(row) : swipeCallback.canSwipeRight(row));
		if (!allowed)
			return false;
		notifySwipeState(true);
		int position = listView.getPositionForView(row) - listView.getHeaderViewsCount();
		// Swiping a row that is already open closes it, so a second swipe toggles it.
		if (row == openedItem)
			closeOpenedItem();
		else
			open(row, position);
		return true;
	}

	private void open(ListItemWrapper row, int position)
	{
		// Closing first keeps at most one row open.
		closeOpenedItem();
		row.setOpened(true);
		openedItem = row;
		openedPosition = position;
	}

	final void notifySwipeState(boolean swiping)
	{
		if (swipeListener != null)
			swipeListener.onSwipeStateChanged(swiping);
	}

	final void performAction(ListItemWrapper row, int action)
	{
		if (actionCallback == null)
			return;
		switch (action) {
		case 0:
			actionCallback.onToggleRead(row);
			break;
		case 1:
			actionCallback.onToggleStar(row);
			break;
		case 2:
			actionCallback.onMove(row);
			break;
		case 3:
			actionCallback.onDelete(row);
			break;
		default:
			break;
		}
	}

	@Override
	public int getCount()
	{
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position)
	{
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position)
	{
		return adapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds()
	{
		return adapter.hasStableIds();
	}

	@Override
	public boolean isEnabled(int position)
	{
		return adapter.isEnabled(position);
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return adapter.areAllItemsEnabled();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer)
	{
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		adapter.unregisterDataSetObserver(observer);
	}

	@Override
	public void notifyDataSetChanged()
	{
		// Rows may move when data changes, so the open row is closed before the refresh; an inner
		// adapter that is not a BaseAdapter gets no call here.
		closeOpenedItem();
		if (adapter instanceof BaseAdapter)
			((BaseAdapter) adapter).notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ListItemWrapper wrapper = (convertView instanceof ListItemWrapper) ? (ListItemWrapper) convertView
				: new ListItemWrapper(parent.getContext(), this);
		// The wrapper's previous row is passed as convertView, so the inner adapter can recycle it
		// inside the same wrapper.
		View content = adapter.getView(position, wrapper.getContentView(), wrapper);
		wrapper.setContentView(content);
		// A recycled wrapper that was the open row but now shows another position loses that role,
		// so the open state does not follow the view to another item.
		if (wrapper == openedItem && position != openedPosition) {
			openedItem = null;
			openedPosition = -1;
		}
		// Example: openedPosition 4 is held by wrapper W; if W is rebound to position 9 the pair
		// is cleared above and W is shown closed.
		wrapper.setOpened(position == openedPosition && wrapper == openedItem);
		return wrapper;
	}
}
