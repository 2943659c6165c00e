/*
 * Called by SelectableListAdapter with true when a swipe takes effect and false when that touch
 * ends.
 */
package com.zendato.email.lite.blue.view.swipe.list;

/**
 * Told when a row swipe starts (true) and ends (false), so that other gestures can pause.
 */
public interface SwipeRefreshListener
{
	public abstract void onSwipeStateChanged(boolean swiping);
}
