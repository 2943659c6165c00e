/*
 * Sets a menu row's label text and picks the row's background from its position in the list.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;

final class MenuItemLabelBinder implements MenuItemBinder
{

    final MenuPopup menu;

    MenuItemLabelBinder(MenuPopup menu)
    {
        this.menu = menu;
    }

    public final void bind(MenuItemAdapter menuItemAdapter, int position, View view)
    {
        MenuItem menuItem = (MenuItem) menuItemAdapter.getItem(position);
        TextView textlabel = (TextView) view.findViewById(R.id.menu_item_label);
        // -1 means there is no resource id, so the literal label string is used instead.
        if (menuItem.labelResId != -1)
        {
            textlabel.setText(menuItem.labelResId);
        }
        else
        {
            textlabel.setText(menuItem.label);
        }
        int count = menuItemAdapter.getCount();
        // A single item gets the single background. Otherwise the first row gets top, the last row
        // gets bottom, and the rest get middle. For example, with 3 items, positions 0, 1 and 2
        // get top, middle and bottom; with 2 items, they get top and bottom.
        if (count == 1)
        {
            view.setBackgroundResource(R.drawable.item_background_single_selector);
        }
        else
        {
            count--;
            if (position == 0)
            {
                view.setBackgroundResource(R.drawable.item_background_top_selector);
            }
            else if (position == count)
            {
                view.setBackgroundResource(R.drawable.item_background_bottom_selector);
            }
            else
            {
                view.setBackgroundResource(R.drawable.item_background_middle_selector);
            }
        }

    }
}
