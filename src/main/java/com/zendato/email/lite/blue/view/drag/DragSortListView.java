/*
 * Tracks one dragged row by its adapter position. A long press goes through DragStartListener to
 * startDrag, which records the row when dragging is on and the press is not on a header. While a
 * row is held every touch is consumed. On ACTION_UP over a row the drop target is clamped and
 * reported to the DropListener, and ACTION_CANCEL just ends the drag.
 */
package com.zendato.email.lite.blue.view.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ListView whose rows can be reordered: while dragging is enabled a long press picks a row up,
 * and lifting the finger over another row drops it there.
 */
public class DragSortListView extends ListView
{
	private DropListener dropListener = null;
	private boolean dragEnabled = false;
	// Adapter position of the row being dragged, -1 when none
	private int dragPosition = -1;

	public DragSortListView(Context context)
	{
		super(context);
		init();
	}

	public DragSortListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public DragSortListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		setOnItemLongClickListener(new DragStartListener(this));
	}

	public void setDropListener(DropListener listener)
	{
		this.dropListener = listener;
	}

	public void setDragEnabled(boolean enabled)
	{
		this.dragEnabled = enabled;
		// Turning dragging off also releases any row being held.
		if (!enabled)
			dragPosition = -1;
	}

	public boolean isDragEnabled()
	{
		return dragEnabled;
	}

	final boolean startDrag(int position)
	{
		if (!dragEnabled)
			return false;
		// List positions count header views; for example, with one header, list position 3 is
		// adapter row 2.
		int adapterPosition = position - getHeaderViewsCount();
		if (adapterPosition < 0)
			return false;
		dragPosition = adapterPosition;
		return true;
	}

	/**
	 * Called by the drop listener once the adapter has moved the row.
	 */
	public void onItemMoved(int from, int to)
	{
		// from and to are not used; all visible rows are rebound.
		invalidateViews();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (dragPosition != -1) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				int from = dragPosition;
				dragPosition = -1;
				int position = pointToPosition((int) event.getX(), (int) event.getY());
				if (action == MotionEvent.ACTION_UP && position != AdapterView.INVALID_POSITION) {
					int to = position - getHeaderViewsCount();
					int count = getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
					// A drop on a footer lands past the last row and is pulled back to it; a drop
					// on a header gives a negative to, which is not reported.
					if (to >= count)
						to = count - 1;
					if (to >= 0 && dropListener != null)
						dropListener.onDrop(from, to);
				}
				return true;
			}
			// While a row is held the list does not scroll.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
