/*
 * Scrolls the compose form to its end when posted from a tap on the title bar's right area.
 */
package com.zendato.email.lite.blue.activity;

import android.widget.ScrollView;

final class ScrollToBottomRunnable3 implements Runnable {
	final ComposeButtonClickListener parent;
	ScrollToBottomRunnable3(ComposeButtonClickListener parentListener) {
		parent = parentListener;
	}
	
	@Override
	public final void run() {
		parent.compose.scrollBar.fullScroll(ScrollView.FOCUS_DOWN);
	}
}
