/*
 * Runs from the view's message queue and dismisses the menu, reached through the cancel click
 * listener that posted it.
 */
package com.zendato.email.lite.blue.view;

final class MenuCancelRunnable implements Runnable
{
    final MenuCancelClickListener owner;

    MenuCancelRunnable(MenuCancelClickListener menucancelclicklistener)
    {
        owner = menucancelclicklistener;

    }

    public final void run()
    {
        owner.menu.dismiss();
    }
}
