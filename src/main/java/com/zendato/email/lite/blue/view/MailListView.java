/*
 * ListView that turns reaching its last row into a single load-more signal. Scroll changes and
 * layout passes both call checkReachBottom. It fires the ChangeCallback once and latches loading.
 * Only setLoadMoreEnabled clears that latch, so it must be called again after each load to get the
 * next signal.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.zendato.email.lite.blue.adapter.CursorViewBinder;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;

import java.util.List;

/**
 * ListView of the app's lists. Its adapters take their row views from itemViewProvider (plain
 * lists) or cursorViewBinder (cursor lists). With load-more on, reaching the last row tells the
 * reach-bottom listener once, until load-more is set again.
 */
public class MailListView extends ListView
{
	/**
	 * Package-visible and null until set; the adapters made by createAdapter are given this list.
	 */
	ItemViewFactory itemViewProvider = null;
	CursorViewBinder cursorViewBinder = null;

	private ChangeCallback reachBottomListener = null;
	private boolean loadMoreEnabled = false;
	private boolean loading = false;

	public MailListView(Context context)
	{
		super(context);
	}

	public MailListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MailListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setItemViewFactory(ItemViewFactory factory)
	{
		this.itemViewProvider = factory;
	}

	public void setViewBinder(CursorViewBinder binder)
	{
		this.cursorViewBinder = binder;
	}

	public MailCursorAdapter createAdapter(Context context)
	{
		return new MailCursorAdapter(this, context);
	}

	public MailListAdapter createAdapter(Context context, List items)
	{
		return new MailListAdapter(this, context, items);
	}

	/**
	 * Adds the footer only when the list has none yet.
	 */
	public void addFooter(View footer)
	{
		// Keeps repeated calls from stacking the same footer.
		if (getFooterViewsCount() == 0)
			addFooterView(footer);
	}

	public void setLoadMoreEnabled(boolean enabled)
	{
		this.loadMoreEnabled = enabled;
		// Clearing loading here rearms the signal even when enabled is unchanged.
		this.loading = false;
	}

	public void setOnReachBottomListener(ChangeCallback listener)
	{
		this.reachBottomListener = listener;
	}

	public boolean isLoading()
	{
		return loading;
	}

	public boolean isEmpty()
	{
		return getCount() == 0;
	}

	public boolean isAtBottom()
	{
		int count = getCount();
		// An empty list counts as at the bottom here, while checkReachBottom needs at least one
		// row.
		return count == 0 || getLastVisiblePosition() >= count - 1;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		checkReachBottom();
	}

	@Override
	protected void layoutChildren()
	{
		super.layoutChildren();
		// Checking after layout also catches a list whose rows all fit on screen, where no scroll
		// ever happens.
		checkReachBottom();
	}

	private void checkReachBottom()
	{
		if (!loadMoreEnabled || loading || reachBottomListener == null)
			return;
		int count = getCount();
		// With 20 rows the signal fires once position 19 is visible.
		if (count > 0 && getLastVisiblePosition() >= count - 1) {
			loading = true;
			reachBottomListener.onChanged();
		}
	}
}
