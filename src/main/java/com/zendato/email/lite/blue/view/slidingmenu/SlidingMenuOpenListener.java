/*
 * Drawer listener that reports each finished opening to the OnSwipeOpenedListener; all other
 * drawer events keep the empty defaults.
 */
package com.zendato.email.lite.blue.view.slidingmenu;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Passes the drawer's "opened" event on to the menu's OnSwipeOpenedListener.
 */
final class SlidingMenuOpenListener extends DrawerLayout.SimpleDrawerListener
{
	final OnSwipeOpenedListener listener;

	SlidingMenuOpenListener(OnSwipeOpenedListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void onDrawerOpened(View drawerView)
	{
		// The listener is called without a null check, so it must not be null.
		listener.onSwipeOpened();
	}
}
