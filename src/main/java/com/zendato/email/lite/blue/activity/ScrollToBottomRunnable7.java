/*
 * Selects the last row of the explorer's list. With one row or fewer, max is 0 or below and the
 * selection is left unchanged.
 */
package com.zendato.email.lite.blue.activity;

final class ScrollToBottomRunnable7 implements Runnable {
	final ExploreClickListener listener;

	ScrollToBottomRunnable7(ExploreClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		int max = listener.explore.listView2.getAdapter().getCount() - 1;
		if (max > 0) {
			listener.explore.listView2.setSelection(max);
		}
	}
}
