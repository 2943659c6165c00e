/*
 * Supplies a list of strings to a grid, one text cell per item. Cells are inflated with the
 * inflater of the owning HtmlTagPopup.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;

import java.util.List;

final class HtmlTagAdapter extends BaseAdapter
{
    final HtmlTagPopup popup;

    private List items = null;

    public HtmlTagAdapter(HtmlTagPopup popup, List list)
    {
        this.popup = popup;
        items = list;
    }

    public final int getCount()
    {
        return items.size();
    }

    public final Object getItem(int index)
    {
        return items.get(index);
    }

    public final long getItemId(int position)
    {
        // Every item reports id 0; the click listener looks items up by position instead.
        return 0;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // Items must be Strings; any other type fails this cast.
        String text = (String)items.get(position);
        View view = convertView;
        // A recycled convertView is reused, and only its text is replaced.
        if (view == null)
        {
            view = popup.inflater.inflate(R.layout.popup_grid_html_tag_item, null);
        }

        TextView inputText = ((TextView) view.findViewById(R.id.text_html_tag));
        inputText.setText(text);

        return view;
    }
}
