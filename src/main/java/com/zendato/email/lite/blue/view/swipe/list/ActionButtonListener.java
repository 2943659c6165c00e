/*
 * Click handler for one action button of a row: it passes the row and the button's action code (0
 * read, 1 star, 2 move, 3 delete) to the adapter's performAction.
 */
package com.zendato.email.lite.blue.view.swipe.list;

import android.view.View;

/**
 * A button of an opened row: passes the row to the adapter's ItemActionCallback.
 */
final class ActionButtonListener implements View.OnClickListener
{
	final SelectableListAdapter adapter;
	final ListItemWrapper wrapper;
	private final int action;

	ActionButtonListener(SelectableListAdapter adapter, ListItemWrapper wrapper, int action)
	{
		this.adapter = adapter;
		this.wrapper = wrapper;
		this.action = action;
	}

	@Override
	public final void onClick(View view)
	{
		adapter.performAction(wrapper, action);
	}
}
