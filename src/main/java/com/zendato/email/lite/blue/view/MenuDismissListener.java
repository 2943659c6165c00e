/*
 * Registered on MenuPopup's window, this listener forwards every dismissal to the menu's
 * dismissCallback.
 */
package com.zendato.email.lite.blue.view;

import android.widget.PopupWindow;

final class MenuDismissListener implements PopupWindow.OnDismissListener
{
    final MenuPopup menu;

    MenuDismissListener(MenuPopup menu)
    {
        this.menu = menu;
    }

    public final void onDismiss()
    {
        // The field is read at dismissal time, so a callback set after showing still gets called;
        // with no callback set, nothing happens.
        if (menu.dismissCallback != null)
        {
            menu.dismissCallback.onMenuDismissed();
        }
    }
}
