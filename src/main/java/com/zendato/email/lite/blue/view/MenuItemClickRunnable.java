/*
 * Carries out a menu selection: it calls the menu's select listener with the chosen item, then
 * posts a MenuDismissRunnable that closes the menu 350 ms later.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;

import com.zendato.email.lite.blue.theme.DebugLog;

final class MenuItemClickRunnable implements Runnable
{
    final MenuItemClickListener clickListener;
    private final View view;
    private final MenuItem item;

    MenuItemClickRunnable(MenuItemClickListener clickListener, View view, MenuItem item)
    {
        this.clickListener = clickListener;
        this.view = view;
        this.item = item;
    }

    public final void run()
    {
        try
        {
            if (clickListener.menu.selectListener != null)
            {
                clickListener.menu.selectListener.onMenuItemSelected(item);
            }
            // The dismissal is queued only after the listener returns. If the listener throws, the
            // catch below runs and no dismissal is posted.
            clickListener.menu.contentView.postDelayed(new MenuDismissRunnable(this), 350L);
        }
        catch (Exception exception)
        {
            DebugLog.error("MenuPopup", "onItemClick - Exception=" + exception.getMessage(), exception);
        }
    }
}
