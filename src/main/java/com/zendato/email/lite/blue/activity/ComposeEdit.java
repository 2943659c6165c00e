package com.zendato.email.lite.blue.activity;

/**
 * One recorded body edit. Undo puts before back over after, and redo does the reverse.
 */
public final class ComposeEdit {
	
	final MailMessageCompose compose;
	
    /**
     * The start position of the edit
     */
    public final int start;

    /**
     * The text before the edit
     */
    public final CharSequence before;

    /**
     * The text after the edit
     */
    public final CharSequence after;

    public ComposeEdit(MailMessageCompose p_parent, int start, 
		CharSequence before, CharSequence after) {
		this.compose= p_parent;
		this.start = start;
		this.before = before;
		this.after = after;
	}
	
} // class
