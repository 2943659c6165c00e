/*
 * Lets the owner refuse a swipe per row and direction; returning false leaves the row as it is.
 */
package com.zendato.email.lite.blue.view.swipe.list;

import android.view.View;

/**
 * Asked before a row (its ListItemWrapper) is swiped open to the left or to the right.
 */
public interface SwipeCallback
{
	public abstract boolean canSwipeLeft(View view);

	public abstract boolean canSwipeRight(View view);
}
