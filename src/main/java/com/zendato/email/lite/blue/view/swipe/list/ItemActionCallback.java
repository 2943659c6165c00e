/*
 * Implemented by the screen that handles the row actions; SelectableListAdapter calls one method
 * per button press.
 */
package com.zendato.email.lite.blue.view.swipe.list;

import android.view.View;

/**
 * Buttons of a swiped row; view is the row's ListItemWrapper.
 */
public interface ItemActionCallback
{
	public abstract void onToggleRead(View view);

	public abstract void onToggleStar(View view);

	public abstract void onMove(View view);

	public abstract void onDelete(View view);
}
