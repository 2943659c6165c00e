/*
 * Fills one settings popup menu row from the MenuItem2 at the given adapter position: it always
 * sets the item title and shows the section header only for items with a section.
 */
package com.zendato.email.lite.blue.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;

final class MenuCellRenderer implements MenuItemBinder {
	final SettingsPopupMenu menu;

	MenuCellRenderer(SettingsPopupMenu settingspopupmenu) {
		menu = settingspopupmenu;
	}

	public final void bind(MenuItemAdapter min, int pos, View view) {
		MenuItem2 menuitem2 = (MenuItem2) min.getItem(pos);
		view.findViewById(R.id.layout_item);
		TextView txt_section = (TextView) view
				.findViewById(R.id.section_title_text);
		TextView txt_item = (TextView) view.findViewById(R.id.item_title_text);

		// Both branches set visibility, so a row view reused by the adapter does not keep an
		// earlier item's header. For example, an item from addSectionItem with section "Mail"
		// shows the header, while one from addItem has a null section and gets GONE, taking no
		// space.
		if (!TextUtils.isEmpty(menuitem2.section)) {
			txt_section.setVisibility(View.VISIBLE);
			txt_section.setText(menuitem2.section);
		} else {
			txt_section.setVisibility(View.GONE);
		}
		txt_item.setText(menuitem2.title);
	}
}
