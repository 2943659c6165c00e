/*
 * Receives a newly chosen theme, or word that the current theme was tapped again.
 */
package com.zendato.email.lite.blue.activity.settings;

public interface ThemeSelectionListener 
{
	void onThemeSelected(int theme);
	void onCurrentSelected();
}
