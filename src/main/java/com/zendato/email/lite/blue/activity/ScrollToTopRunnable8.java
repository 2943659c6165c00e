/*
 * Jumps the explorer's list back to its first row by selecting position 0.
 */
package com.zendato.email.lite.blue.activity;

final class ScrollToTopRunnable8 implements Runnable {
	final ExploreClickListener listener;

	ScrollToTopRunnable8(ExploreClickListener activity) {
		this.listener = activity;
	}

	@Override
	public final void run() {
		listener.explore.listView2.setSelection(0);
	}
}
