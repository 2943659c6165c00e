/*
 * Toggles an address chip between selected and normal when it is tapped. It fetches the chip's
 * AddressItem from EditTextAddress, flips its selected flag and restyles the TextView to match. It
 * then updates the drawable on the field's shared contacts button.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.ThemeManager;

final class AddressClickListener
        implements View.OnClickListener
{
    final EditTextAddress address;

    AddressClickListener(EditTextAddress addresstextview)
    {
        address = addresstextview;
    }

    @Override
    public final void onClick(View view)
    {
        TextView textView = (TextView)view;
        if(textView != null)
        {
            AddressItem addressitem = EditTextAddress.getAddressItem(textView);
            // The flag is flipped before styling, so the branch below always reflects the state
            // after this tap.
            if(addressitem.selected)
            {
                addressitem.selected = false;
            } else
            {
                addressitem.selected = true;
            }
            if(addressitem.selected)
            {
                textView.setBackgroundResource(R.drawable.bg_address_selected);
                // Selected chips use the field's itemBackgroundColor as text colour on the
                // bg_address_selected drawable. Unselected chips return to itemTextColor on
                // bg_address.
                textView.setTextColor(address.itemBackgroundColor);
            } else
            {
                textView.setBackgroundResource(R.drawable.bg_address);
                textView.setTextColor(address.itemTextColor);
            }
            // This is checked after every toggle, so the button follows each change. It shows the
            // delete selector while containsMarkedAddress is true and the add selector otherwise.
            if(EditTextAddress.containsMarkedAddress(address))
                address.contactsButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_del_address_selector));
            else
                address.contactsButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_add_address_selector));
        }
    }
}
