/*
 * Handles a tap on a settings popup menu row: it looks up the item at the tapped position, reports
 * it to the selection listener if one is set, then closes the menu 200 ms later.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;
import android.widget.AdapterView;

final class MenuItemClickListener2 implements AdapterView.OnItemClickListener {

	final SettingsPopupMenu menu;

	MenuItemClickListener2(SettingsPopupMenu settingspopupmenu) {
		menu = settingspopupmenu;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {
		// The position indexes the item list directly, which holds because show builds the adapter
		// over that same list with no extra rows.
		MenuItem2 menuitem2 = (MenuItem2) menu.items.get(i);
		if (menu.itemSelectedListener != null)
			menu.itemSelectedListener.onItemSelected(menuitem2);
		adapterview.postDelayed(new DismissMenuRunnable(this), 200L);
	}
}
