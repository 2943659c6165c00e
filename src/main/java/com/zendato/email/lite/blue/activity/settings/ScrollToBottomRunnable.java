/*
 * Scrolls the trusted-sender list to its last row; with zero rows or one row, last is at most 0
 * and nothing is done.
 */
package com.zendato.email.lite.blue.activity.settings;

final class ScrollToBottomRunnable implements Runnable
{
	final TrustSenderClickListener listener;

	/***
	 * Constructor
	 */
	ScrollToBottomRunnable(TrustSenderClickListener l)
	{
		listener = l;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run()
	{
		int last = listener.fragment.listView.getAdapter().getCount() - 1;
		if (last > 0)
		{
			listener.fragment.listView.setSelection(last);
		}
	}
}
