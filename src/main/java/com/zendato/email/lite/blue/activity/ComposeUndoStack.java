/*
 * Holds the body's edit history: a Vector of ComposeEdit entries, plus a position before which
 * entries count as applied. Undo and redo in ComposeClickListener2 move that position.
 */
package com.zendato.email.lite.blue.activity;

import java.util.Vector;

public final class ComposeUndoStack {
	
	final MailMessageCompose compose;
	
    int position = 0;
	
	public final Vector history = new Vector();
	
	public ComposeUndoStack(MailMessageCompose p_parent) {
		compose = p_parent;
		return;
	}

} // class
