/*
 * Handles a swatch tap. It passes the swatch's drawable id to the popup's ColorSelectListener when
 * one is set and the item is non-null.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;
import android.widget.AdapterView;

final class ColorItemClickListener
        implements AdapterView.OnItemClickListener
{
    final ColorPickerPopup popup;

    ColorItemClickListener(ColorPickerPopup colorpickerpopup)
    {
        popup = colorpickerpopup;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        ColorGridAdapter adapter = (ColorGridAdapter)adapterview.getAdapter();
        if(popup.listener != null)
        {
            Integer integer = (Integer)adapter.getItem(i);
            if(integer != null)
                popup.listener.onColorSelected(integer.intValue());
        }
        // The popup closes on every tap, whether or not a listener is set.
        popup.dismiss();
    }
}
