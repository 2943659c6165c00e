/*
 * Selects the last row of the host's query list view, but only when the adapter holds at least two
 * rows.
 */
package com.zendato.email.lite.blue.activity;

final class ScrollToLastRunnable implements Runnable {
	final ClickListenerImpl host;

	ScrollToLastRunnable(ClickListenerImpl listener) {
		host = listener;
	}

	@Override
	public final void run() {
		int last = host.queryListFragment.listView.getAdapter().getCount() - 1;
		if (last > 0)
			host.queryListFragment.listView.setSelection(last);
	}
}
