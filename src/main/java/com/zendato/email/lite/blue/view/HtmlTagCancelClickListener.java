/*
 * Dismisses the owning HtmlTagPopup when the clicked view has the btn_cancel id; clicks on any
 * other view are ignored.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;

import com.zendato.email.lite.blue.R;

final class HtmlTagCancelClickListener implements View.OnClickListener
{
    final HtmlTagPopup popup;

    HtmlTagCancelClickListener(HtmlTagPopup popup)
    {
        this.popup = popup;
    }

    public final void onClick(View view)
    {
        int id = view.getId();

        if (id == R.id.btn_cancel)
        {
            popup.dismiss();
        }
    }
}
