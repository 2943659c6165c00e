/*
 * Implemented to reorder the data when a row of a DragSortListView is dropped.
 */
package com.zendato.email.lite.blue.view.drag;

/**
 * Told when a dragged row of a DragSortListView is dropped: from and to are adapter positions.
 */
public interface DropListener
{
	public abstract void onDrop(int from, int to);
}
