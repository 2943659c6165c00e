/*
 * Turns a tap on a menu row into a MenuItemClickRunnable posted on the menu's content view. The
 * item is looked up in the menu's items list by the tapped position.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;
import android.widget.AdapterView;

final class MenuItemClickListener implements AdapterView.OnItemClickListener
{
    final MenuPopup menu;

    MenuItemClickListener(MenuPopup menu)
    {
        this.menu = menu;
    }

    public final void onItemClick(final AdapterView adapter, final View view, int position, long id)
    {
        menu.contentView.post(new MenuItemClickRunnable(this, view, (MenuItem) menu.items.get(position)));
    }
}
