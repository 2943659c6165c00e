/*
 * Scrolls the categories list back to its first row by selecting position 0.
 */
package com.zendato.email.lite.blue.activity.settings;

final class CategoriesScrollToTopRunnable implements Runnable
{
	final CategoriesClickListener listener;

	/***
	 * Constructor
	 */
	CategoriesScrollToTopRunnable(CategoriesClickListener l)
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
		listener.fragment.settingsList.setSelection(0);
	}
}
