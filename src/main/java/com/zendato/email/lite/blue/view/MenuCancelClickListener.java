/*
 * Handles the menu's cancel button by posting a MenuCancelRunnable on the clicked view, which
 * dismisses the MenuPopup 200 ms later.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;

final class MenuCancelClickListener implements android.view.View.OnClickListener
{
    final MenuPopup menu;

    MenuCancelClickListener(MenuPopup menu)
    {
        this.menu = menu;

    }

    public final void onClick(View view)
    {
        view.postDelayed(new MenuCancelRunnable(this), 200L);
    }
}
