/*
 * Supplies a WheelView with an item count and one text per index; WheelView copies every text once
 * when the adapter is set, so later changes show only after another setViewAdapter call.
 */
package com.zendato.email.lite.blue.view.wheel;

import android.content.Context;

/**
 * Text items shown by a WheelView: a count and the text of each index.
 */
public abstract class WheelTextAdapter {

	protected final Context context;

	protected WheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemsCount();

	public abstract CharSequence getItemText(int index);

	/**
	 * Item layout hook. The wheel draws its items itself, so there is nothing to set.
	 */
	public void applyItemLayout() {
	}

	/**
	 * Item text style hook. The wheel draws its items in its own style, so there is nothing to set.
	 */
	public void applyTextStyle() {
	}
}
