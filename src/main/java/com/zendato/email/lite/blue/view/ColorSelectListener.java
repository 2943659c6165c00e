/*
 * Receives the drawable resource id of the swatch tapped in ColorPickerPopup.
 */
package com.zendato.email.lite.blue.view;

public interface ColorSelectListener 
{
	public abstract void onColorSelected(int colorResId);
}
