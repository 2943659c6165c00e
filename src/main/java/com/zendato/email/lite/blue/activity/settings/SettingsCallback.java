/*
 * Callback through which a settings list asks to go back or reports the row that was selected.
 */
package com.zendato.email.lite.blue.activity.settings;

public interface SettingsCallback 
{
	void onBackRequested();
	void onItemSelected(SettingsListItem item);
}
