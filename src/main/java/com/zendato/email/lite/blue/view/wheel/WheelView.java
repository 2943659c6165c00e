/*
 * Shows a WheelTextAdapter's texts in a NumberPicker whose value range is the adapter's index
 * range, so the picked value is the item index itself.
 */
package com.zendato.email.lite.blue.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Scrolling picker of the items of a WheelTextAdapter; the current item is an index into the
 * adapter.
 */
public class WheelView extends NumberPicker {

	private WheelTextAdapter viewAdapter = null;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelTextAdapter getViewAdapter() {
		return viewAdapter;
	}

	/**
	 * Copies every item text to a string at once, so neither the adapter nor any text may be null;
	 * three items give the range 0 to 2, labelled by values[0] to values[2].
	 */
	public void setViewAdapter(WheelTextAdapter adapter) {
		this.viewAdapter = adapter;
		int count = adapter.getItemsCount();
		String[] values = new String[count];
		for (int i = 0; i < count; i++) {
			values[i] = adapter.getItemText(i).toString();
		}
		// The old labels are dropped first, as the picker checks them against the new range.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(count - 1);
		setDisplayedValues(values);
	}

	public void setCurrentItem(int index) {
		setValue(index);
	}

	public int getCurrentItem() {
		return getValue();
	}
}
