/*
 * Dismisses the MenuPopup, reached through the item click runnable and its click listener.
 * MenuItemClickRunnable posts it 350 ms after a selection.
 */
package com.zendato.email.lite.blue.view;

final class MenuDismissRunnable implements Runnable
{

    final MenuItemClickRunnable owner;

    MenuDismissRunnable(MenuItemClickRunnable menuitemclickrunnable)
    {
        owner = menuitemclickrunnable;

    }

    public final void run()
    {
        owner.clickListener.menu.dismiss();
    }
}
