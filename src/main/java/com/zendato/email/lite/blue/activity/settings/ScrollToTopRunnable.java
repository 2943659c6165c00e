/*
 * Scrolls the trusted-sender list back to its first row by selecting position 0.
 */
package com.zendato.email.lite.blue.activity.settings;

final class ScrollToTopRunnable implements Runnable
{
	final TrustSenderClickListener listener;

	/***
	 * Constructor
	 */
	ScrollToTopRunnable(TrustSenderClickListener l)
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
		listener.fragment.listView.setSelection(0);
	}
}
