/*
 * Wheel adapter that maps each index to minValue plus that index and formats the result as text.
 */
package com.zendato.email.lite.blue.view.wheel;

import android.content.Context;

/**
 * Wheel items for the numbers minValue to maxValue; index 0 is minValue.
 */
public class NumericWheelAdapter extends WheelTextAdapter {

	/** The default range is the hours of a 12-hour clock. */
	public static final int DEFAULT_MIN_VALUE = 1;
	public static final int DEFAULT_MAX_VALUE = 12;

	private final int minValue;
	private final int maxValue;
	/** Format of the number, e.g. "%02d"; null shows the plain number. */
	private final String format;

	public NumericWheelAdapter(Context context) {
		this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Both ends are included: the default 1 to 12 gives 12 - 1 + 1 = 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			// Example: with minValue 0 and format "%02d", index 5 shows as "05"; with no format it
			// shows as "5".
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}
}
