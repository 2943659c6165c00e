/*
 * An ArrayAdapter that inflates the given row layout for each position and hands the row to a
 * MenuItemBinder to fill in.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public final class MenuItemAdapter extends ArrayAdapter
{
    private MenuItemBinder binder;
    private LayoutInflater inflater;
    private int layoutResId;

    public MenuItemAdapter(Context context, int resource, ArrayList items)
    {
        super(context, resource, items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutResId = resource;
    }

    public final void setBinder(MenuItemBinder binder)
    {
        this.binder = binder;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView is ignored. A new row is inflated on every call, and the binder then sets
        // its label and background.
        View view = inflater.inflate(layoutResId, null);
        // Without a binder, the row is returned exactly as inflated, with no label set.
        if (binder != null)
        {
            binder.bind(this, position, view);
        }
        return view;
    }


}
