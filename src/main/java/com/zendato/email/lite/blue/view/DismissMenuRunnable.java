/*
 * Deferred task that closes the settings popup menu owned by the given item-click listener, posted
 * after a row is chosen.
 */
package com.zendato.email.lite.blue.view;

final class DismissMenuRunnable implements Runnable{
	final MenuItemClickListener2 parent;
	
	DismissMenuRunnable(MenuItemClickListener2 menuitemclicklistener2)
	{
		parent=menuitemclicklistener2;
	}

	public final void run() {
		parent.menu.dismiss();
	}
}
