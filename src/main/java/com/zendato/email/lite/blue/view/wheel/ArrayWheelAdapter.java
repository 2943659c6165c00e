/*
 * Wheel adapter over a fixed array of objects, which counts and labels the items straight from
 * that array.
 */
package com.zendato.email.lite.blue.view.wheel;

import android.content.Context;

/**
 * Wheel items taken from an array; each item is shown by its toString.
 */
public class ArrayWheelAdapter extends WheelTextAdapter {

	private final Object[] items;

	public ArrayWheelAdapter(Context context, Object[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		// An index outside the array has no text.
		if (index >= 0 && index < items.length) {
			// Elements must not be null, since toString is called on each one.
			return items[index].toString();
		}
		return null;
	}
}
