/*
 * Callback run each time the SlidingMenu drawer finishes opening.
 */
package com.zendato.email.lite.blue.view.slidingmenu;

/**
 * Told when the sliding menu has been opened by the user.
 */
public interface OnSwipeOpenedListener
{
	public abstract void onSwipeOpened();
}
