/*
 * Fills one AddressPopupMenu row. It reads the AddressEntry at position i from the adapter and
 * writes its name and address into the row's two TextViews.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;

final class AddressPopupBinder
        implements MenuItemBinder
{
    final AddressPopupMenu popup;

    AddressPopupBinder(AddressPopupMenu addresspopupmenu)
    {
        popup = addresspopupmenu;
    }

    @Override
    public final void bind(MenuItemAdapter menuitemadapter, int i, View view)
    {
        // The cast relies on the adapter holding AddressEntry objects, which is what
        // AddressPopupMenu.addEntry adds.
        AddressEntry entry = (AddressEntry)menuitemadapter.getItem(i);
        TextView textview = (TextView)view.findViewById(R.id.item_personal);
        TextView addressview = (TextView)view.findViewById(R.id.item_address);
        textview.setText(entry.name);
        addressview.setText(entry.address);
    }
}
