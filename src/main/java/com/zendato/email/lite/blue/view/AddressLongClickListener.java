/*
 * Forwards a long press on an address chip to the field's AddressListener, passing the chip's
 * display name and email. Nothing is reported when no listener is set.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;
import android.widget.TextView;

final class AddressLongClickListener
        implements View.OnLongClickListener
{
    final EditTextAddress address;

    AddressLongClickListener(EditTextAddress addresstextview)
    {
        address = addresstextview;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        TextView textView = (TextView)view;
        if(textView != null)
        {
            AddressItem item = EditTextAddress.getAddressItem(textView);
            if(address.listener != null)
                address.listener.onAddressSelected(view, item.displayName, item.email);
        }
        // Returning false reports the long click as not consumed.
        return false;
    }
}
