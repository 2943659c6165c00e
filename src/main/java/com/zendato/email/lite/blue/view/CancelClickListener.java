/*
 * Closes the ColorPickerPopup when the tapped view is its btn_cancel button. Clicks carrying any
 * other view id are ignored.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;

import com.zendato.email.lite.blue.R;

final class CancelClickListener
        implements View.OnClickListener
{
    final ColorPickerPopup popup;

    CancelClickListener(ColorPickerPopup colorpickerpopup)
    {
        popup = colorpickerpopup;
    }

    @Override
    public final void onClick(View view)
    {
        if(view.getId() == R.id.btn_cancel)
            popup.dismiss();
    }
}
