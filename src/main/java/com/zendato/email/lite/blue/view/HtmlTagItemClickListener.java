/*
 * Handles a tap on a grid cell. It passes the tag string at that position to the popup's selection
 * listener, if one is set, and then dismisses the popup.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;
import android.widget.AdapterView;

final class HtmlTagItemClickListener implements AdapterView.OnItemClickListener
{
    final HtmlTagPopup popup;

    HtmlTagItemClickListener(HtmlTagPopup popup)
    {
        this.popup = popup;

    }

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        HtmlTagAdapter adapter = (HtmlTagAdapter) parent.getAdapter();
        if (popup.listener != null)
        {

            String tagText = (String) adapter.getItem(position);
            // A null item skips the callback, but the popup is still dismissed below.
            if (tagText != null)
            {
                popup.listener.onTagSelected(tagText);
            }
        }
        // The popup is dismissed on every tap, whether or not a listener was notified.
        popup.dismiss();
    }
}
