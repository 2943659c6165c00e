/*
 * Scrolls the compose form back to the top when posted from a tap on the title bar's left area.
 */
package com.zendato.email.lite.blue.activity;

import android.widget.ScrollView;

final class ScrollToTopRunnable3 implements Runnable {
	final ComposeButtonClickListener parent;
	ScrollToTopRunnable3(ComposeButtonClickListener parentListener) {
		parent = parentListener;
	}
	
	@Override
	public final void run() {
		parent.compose.scrollBar.fullScroll(ScrollView.FOCUS_UP);
	}
}
