/*
 * Frame that stacks the wrapped adapter's row with a full-size bar of four equal action buttons.
 * The bar starts hidden. setOpened swaps visibility between the bar and the row, hiding the row as
 * INVISIBLE so the frame keeps its height. setContentView lets the adapter reuse one wrapper with
 * a recycled or a new row view.
 */
package com.zendato.email.lite.blue.view.swipe.list;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;

/**
 * Row of a SelectableListAdapter: the adapter's own row, and under it a bar of action buttons
 * (read, star, move, delete) that a swipe uncovers.
 */
public class ListItemWrapper extends FrameLayout
{
	private View contentView = null;
	private final LinearLayout actionBar;
	private boolean opened = false;

	public ListItemWrapper(Context context, SelectableListAdapter adapter)
	{
		super(context);
		actionBar = new LinearLayout(context);
		actionBar.setOrientation(LinearLayout.HORIZONTAL);
		actionBar.setBackgroundColor(Color.DKGRAY);
		// The action codes 0 to 3 must match the switch in SelectableListAdapter.performAction.
		addActionButton(context, adapter, R.string.read_btn_action, 0);
		addActionButton(context, adapter, R.string.set_star_action, 1);
		addActionButton(context, adapter, R.string.move_action, 2);
		addActionButton(context, adapter, R.string.delete_action, 3);
		actionBar.setVisibility(View.GONE);
		addView(actionBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void addActionButton(Context context, SelectableListAdapter adapter, int textResId, int action)
	{
		TextView button = new TextView(context);
		button.setText(textResId);
		button.setTextColor(Color.WHITE);
		button.setGravity(Gravity.CENTER);
		button.setOnClickListener(new ActionButtonListener(adapter, this, action));
		// Width 0 with weight 1 splits the bar into four equal buttons.
		actionBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
	}

	public View getContentView()
	{
		return contentView;
	}

	final void setContentView(View view)
	{
		// Handing back the same view leaves it in place, with no remove and re-add.
		if (contentView == view)
			return;
		if (contentView != null)
			removeView(contentView);
		contentView = view;
		if (view != null) {
			// A view still held by another parent is detached first, because addView refuses a
			// child that already has a parent.
			if (view.getParent() instanceof ViewGroup)
				((ViewGroup) view.getParent()).removeView(view);
			// Index 0 puts the row below the action bar in drawing order.
			addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public boolean isOpened()
	{
		return opened;
	}

	final void setOpened(boolean open)
	{
		opened = open;
		actionBar.setVisibility(open ? View.VISIBLE : View.GONE);
		if (contentView != null)
			contentView.setVisibility(open ? View.INVISIBLE : View.VISIBLE);
	}
}
