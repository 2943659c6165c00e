/*
 * Passes the popup window's dismiss event on to the settings menu's own dismiss listener, if one
 * is set; SettingsPopupMenu installs it on its window.
 */
package com.zendato.email.lite.blue.view;

import android.widget.PopupWindow;

final class MenuDismissListener2 implements
		PopupWindow.OnDismissListener {
	final SettingsPopupMenu menu;

	MenuDismissListener2(SettingsPopupMenu settingspopupmenu) {
		menu = settingspopupmenu;
		
	}

	public final void onDismiss() {
		if (menu.dismissListener != null)
			menu.dismissListener.onDismiss();
	}
}
