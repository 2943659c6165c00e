/*
 * Keeps the compose body's rich-text spans and undo history in step with typing. Before each
 * change it saves the text about to be replaced. For a single-character deletion it also rebuilds
 * color, bold, italic and underline spans that start at or after the deleted position. During the
 * change it records an edit on the compose screen's undo stack, unless an undo is being replayed.
 * After the change it applies the current color and checked styles to the newly typed range. It
 * shares deletingChar, lastSelectionStart/End and undoing with MailMessageCompose, and relies on
 * TextWatcher calling beforeTextChanged, onTextChanged and afterTextChanged in that order.
 */
package com.zendato.email.lite.blue.activity;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.zendato.email.lite.blue.theme.DebugLog;

final class ComposeTextWatcher implements TextWatcher {
	final MailMessageCompose compose;
	/**
	 * Text replaced by the current edit. It is set in beforeTextChanged and read in onTextChanged,
	 * so it must be captured first. While undoing, it keeps its earlier value.
	 */
	private CharSequence beforeText;
	private CharSequence newText;
	ComposeTextWatcher(MailMessageCompose compose){
		this.compose = compose;
	}
	
    @Override
    public final void afterTextChanged(Editable s) {
        try {
            // apply the current style to the inserted text
            int seletionPos = Selection.getSelectionStart(compose.bodyField.getText());
            // No styling is applied while a character is being deleted, except when the cursor has
            // landed at position 1.
            if ( compose.deletingChar && !(seletionPos == 1) ) return;

            seletionPos = seletionPos < 0 ? 0:seletionPos;
            // With the cursor at 0 there is no typed character before it to style, so nothing is
            // done.
            if ( !(seletionPos > 0) ) return;
            
            // The remembered selection is clamped so the span ranges below never start past the
            // cursor. For example, lastSelectionStart 10 with the cursor at 4 becomes 3, so the
            // styles cover 3..4.
            if ( compose.lastSelectionStart > seletionPos ) {
            	compose.lastSelectionStart = seletionPos - 1;
            }
            if ( compose.lastSelectionEnd > seletionPos ) {
            	compose.lastSelectionEnd = seletionPos - 1;
            }
            
            // Color runs from lastSelectionEnd to the cursor, while bold, italic and underline run
            // from lastSelectionStart. A color span is added only if no span in that range already
            // has the current color.
            ForegroundColorSpan spans[] = s.getSpans(compose.lastSelectionEnd, seletionPos, ForegroundColorSpan.class);
            boolean hasSameColor = false;
            for ( int i = 0; i < spans.length; i++) {
                if ( spans[i].getForegroundColor() == compose.textColor ){
                    hasSameColor = true;
                }
            }
            if ( !hasSameColor ) {
                // INCLUSIVE_EXCLUSIVE makes text inserted at the span's start join the span, but
                // not text inserted at its end.
                s.setSpan(new ForegroundColorSpan( compose.textColor ), compose.lastSelectionEnd, seletionPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            
            // Bold and italic are checked separately because both are StyleSpans. A span of the
            // other style in the range does not stop this one from being added.
            if ( compose.boldCheckBox.isChecked() ) {
                boolean hasCheckedSpan = false;
                
                StyleSpan styleSpans[] = s.getSpans(compose.lastSelectionStart, seletionPos, StyleSpan.class);
                for ( int i = 0; i < styleSpans.length; i++ ) {
                    if ( styleSpans[i].getStyle() ==  Typeface.BOLD ) {
                        hasCheckedSpan = true;
                    }
                }
                if ( !hasCheckedSpan ) {
                    s.setSpan(new StyleSpan( Typeface.BOLD ), compose.lastSelectionStart, seletionPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            if ( compose.italicCheckBox.isChecked() ) {
                boolean hasCheckedSpan = false;
                
                StyleSpan styleSpans[] = s.getSpans(compose.lastSelectionStart, seletionPos, StyleSpan.class);
                for ( int i = 0; i < styleSpans.length; i++ ) {
                    if ( styleSpans[i].getStyle() ==  Typeface.ITALIC ) {
                        hasCheckedSpan = true;
                    }
                }
                if ( !hasCheckedSpan ) {
                    s.setSpan(new StyleSpan( Typeface.ITALIC ), compose.lastSelectionStart, seletionPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            
            if ( compose.underlineCheckBox.isChecked() ) {
                UnderlineSpan underlineSpans[] = s.getSpans(compose.lastSelectionStart, seletionPos, UnderlineSpan.class);
                // A new underline is added only when no underline span covers the range yet.
                if ( underlineSpans.length == 0 ) {
                    s.setSpan(new UnderlineSpan(), compose.lastSelectionStart, seletionPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception ex) {
            // Any exception is caught so that a styling failure does not interrupt typing. It is
            // logged only when file logging is enabled.
            if (DebugLog.logToFileEnabled) DebugLog.error("MailMessageCompose", "afterTextChanged - Exception=[" + ex.getMessage() + "]", ex);
        }
    }


    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!compose.undoing) {
            // Saved for the undo entry built in onTextChanged. For example, replacing "ab" at
            // start 5 with "x" gives count 2 and stores "ab".
            beforeText = s.subSequence(start, start + count);
        }
        // count - after == 1 together with count == 1 means after is 0: exactly one character is
        // removed and nothing is inserted.
        if ( count - after == 1 && count == 1 ) {
            // a single character is being deleted
            compose.deletingChar = true;

            Spannable spannable = compose.bodyField.getText();
            int selectionStart = compose.bodyField.getSelectionStart();
            int selectionEnd = compose.bodyField.getSelectionEnd();
            // The range starts one before the cursor, which is the position of the deleted
            // character when the cursor sits just after it. Math.max keeps it from going below 0.
            selectionStart = Math.max(0, selectionStart - 1);
            Object spans[] = spannable.getSpans(selectionStart, selectionEnd, Object.class);
        
            for ( int i = 0; i < spans.length; i++ ) {
                if ( spans[i] instanceof ForegroundColorSpan ) {
                    int start1 = spannable.getSpanStart( spans[i] );
                    int end1   = spannable.getSpanEnd( spans[i] );
                    // Only spans starting at or after that position are rebuilt. Each is removed
                    // and, if it still reaches past the position, re-added from there with
                    // EXCLUSIVE_INCLUSIVE, so text typed at its end joins it. For example, a span
                    // at 6..9 with selectionStart 5 becomes 5..9.
                    if ( selectionStart <= start1 ) {
                        spannable.removeSpan( spans[i] );
                        if ( selectionStart < end1 ) {
                            spannable.setSpan(new ForegroundColorSpan(((ForegroundColorSpan)spans[i]).getForegroundColor()), selectionStart, end1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE );
                        }
                    }
                }
                if ( spans[i] instanceof StyleSpan ) {
                    if ( ((StyleSpan)spans[i]).getStyle() == Typeface.BOLD ) {
                        int start1 = spannable.getSpanStart( spans[i] );
                        int end1   = spannable.getSpanEnd( spans[i] );
                        if ( selectionStart <= start1 ) {
                            spannable.removeSpan( spans[i] );
                            if ( selectionStart < end1 ) {
                                spannable.setSpan(new StyleSpan( Typeface.BOLD ), selectionStart, end1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE );
                            }
                        }
                    }
                    if ( ((StyleSpan)spans[i]).getStyle() == Typeface.ITALIC ) {
                        int start1 = spannable.getSpanStart( spans[i] );
                        int end1   = spannable.getSpanEnd( spans[i] );
                        if ( selectionStart <= start1 ) {
                            spannable.removeSpan( spans[i] );
                            if ( selectionStart < end1 ) {
                                spannable.setSpan(new StyleSpan( Typeface.ITALIC ), selectionStart, end1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE );
                            }
                        }
                    }
                }
                if ( spans[i] instanceof UnderlineSpan ) {
                    int start1 = spannable.getSpanStart( spans[i] );
                    int end1   = spannable.getSpanEnd( spans[i] );
                    if ( selectionStart <= start1 ) {
                        spannable.removeSpan( spans[i] );
                        if ( selectionStart < end1 ) {
                            spannable.setSpan(new UnderlineSpan(), selectionStart, end1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE );
                        }
                    }
                }
            }
        }
        else {
            // Any other change clears the flag that afterTextChanged checks.
            compose.deletingChar = false;
        }
    }


    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Edits replayed by an undo are not recorded; otherwise undoing would push new entries
        // onto the stack.
        if (!compose.undoing) {
            newText = s.subSequence(start, start + count);
            ComposeUndoStack undoStack = compose.composeAdapterHelper;
            ComposeEdit edit = new ComposeEdit(compose, start, beforeText, newText);
            // drop any entries past the current position before recording the edit
            undoStack.history.setSize(undoStack.position);
            undoStack.history.add(edit);
            undoStack.position++;
        }
    }

}
