/*
 * Puts the body field's caret back at an offset saved before quoted text was appended, so the
 * offset still lies within the longer text.
 */
package com.zendato.email.lite.blue.activity;

final class CursorPositionRunnable implements Runnable {
	final ComposeButtonClickListener parent;
	private final int selection;
	CursorPositionRunnable(ComposeButtonClickListener parentListener, int pSelection) {
		parent = parentListener;
		selection = pSelection;
	}
	
	@Override
	public final void run() {
		parent.compose.bodyField.setSelection(selection);
	}
}
