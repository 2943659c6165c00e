/*
 * Builds or recycles one row view for the shortcut sliding menu, in the same way as the settings
 * menu. It inflates the shared cell layout if needed, colours the row for the theme, shows or
 * hides the section header, and sets the label.
 */
package com.zendato.email.lite.blue.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;

final class ShortcutItemViewFactory implements ItemViewFactory {
    final SlidingMenuShortcutFragment fragment;

    ShortcutItemViewFactory(SlidingMenuShortcutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final View createItemView(ListAdapter listAdapter, int position, View convertView) {
        // A recycled view comes back with the previous row's colours and header state, so all of
        // it is set again below.
        if (convertView == null) {
            convertView = this.fragment.inflater.inflate(R.layout.cell_sliding_menu_item, null);
        }
        MenuItem menuItem = (MenuItem) listAdapter.getItem(position);
        View itemLayout = convertView.findViewById(R.id.layout_item);
        TextView sectionTextView = (TextView) convertView.findViewById(R.id.section_title_text);
        TextView itemTextView = (TextView) convertView.findViewById(R.id.item_title_text);
        // White and sky themes get the light backgrounds and black text (-16777216 is opaque
        // black). All other themes get the popup backgrounds and white text (-1).
        if (SlidingMenuShortcutFragment.isWhiteTheme() || SlidingMenuShortcutFragment.isSkyTheme()) {
            itemLayout.setBackgroundResource(R.drawable.item_settings_list_bg_selector);
            sectionTextView.setBackgroundResource(R.color.settings_list_section_background);
            itemTextView.setTextColor(-16777216);
        } else {
            itemLayout.setBackgroundResource(R.drawable.item_popup_settings_list_bg_selector);
            sectionTextView.setBackgroundResource(R.color.popup_settings_list_section_background);
            itemTextView.setTextColor(-1);
        }
        // An empty or null section hides the header with GONE, so the row leaves no header space;
        // otherwise the header is made visible again and filled.
        if (TextUtils.isEmpty(menuItem.section)) {
            sectionTextView.setVisibility(View.GONE);
        } else {
            sectionTextView.setVisibility(View.VISIBLE);
            sectionTextView.setText(menuItem.section);
        }
        itemTextView.setText(menuItem.label);
        return convertView;
    }
}
