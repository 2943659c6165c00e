/*
 * Remembers where each touch went down and which list position it hit. On the first clearly
 * sideways move it asks the adapter to open or close that row. Once a swipe has taken effect it
 * consumes every further move until the finger lifts, and then reports that the swipe has ended.
 */
package com.zendato.email.lite.blue.view.swipe.list;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Watches the list's touches for a sideways swipe over a row, which opens the row's action bar.
 */
final class SwipeTouchListener implements View.OnTouchListener
{
	final SelectableListAdapter adapter;
	private final ListView listView;
	private final int touchSlop;
	private float downX, downY;
	private int downPosition = AdapterView.INVALID_POSITION;
	private boolean swiping = false;

	SwipeTouchListener(SelectableListAdapter adapter, ListView listView)
	{
		this.adapter = adapter;
		this.listView = listView;
		this.touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			downPosition = listView.pointToPosition((int) downX, (int) downY);
			swiping = false;
			// Down is never consumed, so taps, scrolling and long presses still reach the list.
			return false;
		case MotionEvent.ACTION_MOVE:
			if (swiping)
				return true;
			if (!adapter.isSwipeEnabled() || downPosition == AdapterView.INVALID_POSITION)
				return false;
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			// Horizontal travel must pass the touch slop and be more than twice the vertical; for
			// example, slop 16, dx -40 and dy 10 opens leftward.
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) * 2) {
				View row = listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
				if (row instanceof ListItemWrapper) {
					swiping = adapter.swipeOpen((ListItemWrapper) row, dx < 0);
					return swiping;
				}
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (swiping) {
				swiping = false;
				adapter.notifySwipeState(false);
				return true;
			}
			return false;
		default:
			return false;
		}
	}
}
