package com.zendato.email.lite.blue.view;

public interface ColorSelectListener 
{
	/**
	 * Despite the name, the value received is the colour's drawable resource id.
	 */
	public abstract void onColorSelected(int index);
}
