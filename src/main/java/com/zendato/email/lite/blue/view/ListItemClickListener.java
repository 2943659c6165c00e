/*
 * Forwards a click on a settings list row to that item's callback, passing the clicked view cast
 * to ToggleButton; with no callback set it does nothing.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;
import android.widget.ToggleButton;

final class ListItemClickListener implements View.OnClickListener {

	private final SettingsOptionListItem item;
	
	ListItemClickListener(SettingsOptionListItem item) {
		this.item = item;
	}

	public final void onClick(View view) {
		if (item.callback != null) {
			item.callback.onToggle((ToggleButton) view);
		}
	}

}
