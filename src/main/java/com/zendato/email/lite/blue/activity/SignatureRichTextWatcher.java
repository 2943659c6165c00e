/*
 * Keeps the signature editor's spans and undo history in step with each edit. Android calls the
 * three TextWatcher methods in order for every change. beforeTextChanged captures the replaced
 * text; for a single-character deletion it also rebuilds style spans near the caret and leaves
 * fragment.htmlFlag set. onTextChanged pairs the replaced and new text into an undo entry.
 * afterTextChanged reads htmlFlag and adds colour, bold, italic and underline spans over the text
 * just typed. Apart from the two captured strings, all state lives on the fragment: its editor,
 * undo stack, toggles, font colour and the two span anchors.
 */
package com.zendato.email.lite.blue.activity;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.zendato.email.lite.blue.theme.DebugLog;

/**
 * Watches the signature editor's text to record undo entries and to extend or trim style spans
 * around the caret as the user types or deletes.
 */
final class SignatureRichTextWatcher implements TextWatcher {
    /**
     * Text that the current edit replaces, kept from beforeTextChanged until onTextChanged builds
     * the undo entry; while the fragment is inserting it keeps the value from an earlier edit.
     */
    private CharSequence previousText;
    /**
     * Text the current edit inserted; it is set and read only within onTextChanged.
     */
    private CharSequence newText;
    /**
     * Owner of all shared editor state; this watcher reads and writes its fields directly.
     */
    final MailSignatureEditorFragment fragment;

    SignatureRichTextWatcher(MailSignatureEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int offset, int charsCount, int n) {
        // While the fragment is inserting programmatically, no undo text is captured, so only user
        // edits are recorded.
        if (!this.fragment.inserting) {
            // charsCount is how many characters starting at offset are about to be replaced, so
            // this is exactly the old text, and it is empty for a pure insertion.
            this.previousText = charSequence.subSequence(offset, offset + charsCount);
        }
        // True when exactly one character more is removed than added; together with charsCount ==
        // 1 this means a single-character deletion.
        boolean isDeleted = charsCount - n == 1;
        if (isDeleted && charsCount == 1) {
            this.fragment.htmlFlag = true;
            Spannable spannable = this.fragment.richEditor.getText();
            int selectionStart = this.fragment.richEditor.getSelectionStart();
            int selectionEnd = this.fragment.richEditor.getSelectionEnd();

            // The range starts one before the caret, but never before 0, so spans that begin at the
            // deleted character are found.
            final int start = Math.max(0, selectionStart - 1);
            // With no selection, start and end differ by one; for example, a caret at 5 gives the
            // range 4..5, which covers the character just before the caret.
            final int end = selectionEnd;

            // Object.class returns every span touching the range; the loop acts only on colour,
            // bold, italic and underline spans and leaves all others in place.
            Object[] spans = spannable.getSpans(start, end, Object.class);
            for (int i = 0; i < spans.length; i++) {
                // spanStart and spanEnd are reset for each span and read only inside the branch
                // that matches its type.
                int spanStart = 0;
                int spanEnd = 0;
                if (spans[i] instanceof ForegroundColorSpan) {
                    spanStart = spannable.getSpanStart(spans[i]);
                    spanEnd = spannable.getSpanEnd(spans[i]);
                    // Only spans starting at or after the deletion point are rebuilt; each is
                    // replaced by a copy covering start..spanEnd, and dropped entirely when that
                    // range would be empty.
                    if (start <= spanStart) {
                        // Example with start 4: a colour span at 5..9 is removed and set again at
                        // 4..9, so it now begins at the deletion point; a span at 2..9 starts
                        // before 4 and is left alone.
                        spannable.removeSpan(spans[i]);
                        if (start < spanEnd) {
                            // The rebuilt span does not grow when text is typed at either edge.
                            spannable.setSpan(new ForegroundColorSpan(((ForegroundColorSpan) spans[i]).getForegroundColor()), start, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                // Bold and italic are both StyleSpan, so the style value picks which one to
                // rebuild; a StyleSpan with any other style value is not touched.
                if (spans[i] instanceof StyleSpan) {
                    StyleSpan styleSpan = (StyleSpan) spans[i];
                    if (styleSpan.getStyle() == Typeface.BOLD) {
                        spanStart = spannable.getSpanStart(styleSpan);
                        spanEnd = spannable.getSpanEnd(styleSpan);
                        if (start <= spanStart) {
                            spannable.removeSpan(styleSpan);
                            if (start < spanEnd) {
                                spannable.setSpan(new StyleSpan(Typeface.BOLD), start, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    if (styleSpan.getStyle() == Typeface.ITALIC) {
                        spanStart = spannable.getSpanStart(styleSpan);
                        spanEnd = spannable.getSpanEnd(styleSpan);
                        if (start <= spanStart) {
                            spannable.removeSpan(styleSpan);
                            if (start < spanEnd) {
                                spannable.setSpan(new StyleSpan(Typeface.ITALIC), start, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
                // Underline spans carry no value, so a fresh UnderlineSpan replaces the old one.
                if (spans[i] instanceof UnderlineSpan) {
                    spanStart = spannable.getSpanStart(spans[i]);
                    spanEnd = spannable.getSpanEnd(spans[i]);
                    if (start <= spanStart) {
                        spannable.removeSpan(spans[i]);
                        if (start < spanEnd) {
                            spannable.setSpan(new UnderlineSpan(), start, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
            // Returning here skips clearing htmlFlag, so afterTextChanged sees the deletion.
            return;
        }
        // Every other edit, including insertions and multi-character replacements, clears the flag
        // so that afterTextChanged applies the toggles.
        this.fragment.htmlFlag = false;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int offset, int n, int charCount) {
        if (!this.fragment.inserting) {
            // charCount is the length of the new text at offset, so this is what was typed, and it
            // is empty for a pure deletion.
            this.newText = charSequence.subSequence(offset, offset + charCount);
            // Pairs the text captured in beforeTextChanged with the new text at the same offset.
            this.fragment.undoStack.recordChange(new TextChange(this.fragment, offset, this.previousText, this.newText));
        }
    }

    @Override
    public final void afterTextChanged(Editable text) {
        try {
            // The caret is read from the editor rather than from the Editable passed in; Selection
            // returns -1 when the text has no selection.
            int selectionStart = Selection.getSelectionStart(this.fragment.richEditor.getText());
            // After a deletion, formatting is reapplied only when the caret sits at position 1.
            if (!this.fragment.htmlFlag || selectionStart == 1) {
                // After this clamp, a caret at 0 skips all span work below, since there is no text
                // before it to style.
                if (selectionStart < 0) {
                    selectionStart = 0;
                }
                if (selectionStart > 0) {
                    // The anchors are pulled back to one before the caret if the caret moved
                    // before them, keeping each span range non-negative.
                    if (this.fragment.selectionAnchor > selectionStart) {
                        this.fragment.selectionAnchor = selectionStart - 1;
                    }
                    if (this.fragment.lastIndex > selectionStart) {
                        this.fragment.lastIndex = selectionStart - 1;
                    }
                    // The colour span runs from lastIndex to the caret, while style spans run from
                    // selectionAnchor; with lastIndex 3 and caret 7, colour is checked and, if
                    // missing, set on 3..7.
                    ForegroundColorSpan[] foregroundColorSpanArr = text.getSpans(this.fragment.lastIndex, selectionStart, ForegroundColorSpan.class);
                    boolean check = false;
                    // getSpans returns every colour span that overlaps the range, so one matching
                    // span anywhere in it is enough to skip adding another.
                    for (int i = 0; i < foregroundColorSpanArr.length; i++) {
                        // A colour span is added only if no span in range already has the current
                        // font colour, which avoids stacking duplicates.
                        if (foregroundColorSpanArr[i].getForegroundColor() == this.fragment.fontColor) {
                            check = true;
                        }
                    }
                    if (!check) {
                        // The span grows as text is typed at its edges.
                        text.setSpan(new ForegroundColorSpan(this.fragment.fontColor), this.fragment.lastIndex, selectionStart, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    // check is reset before each toggle so that one style's result does not
                    // suppress the next.
                    check = false;
                    // Each toggle is read at the moment of typing, so turning bold off only stops
                    // new bold spans; inclusive spans already set still grow when text is typed at
                    // their edges.
                    if (this.fragment.boldCheck.isChecked()) {
                        StyleSpan[] styleSpanArr = text.getSpans(this.fragment.selectionAnchor, selectionStart, StyleSpan.class);
                        for (int i2 = 0; i2 < styleSpanArr.length; i2++) {
                            if (styleSpanArr[i2].getStyle() == Typeface.BOLD) {
                                check = true;
                            }
                        }
                        if (!check) {
                            text.setSpan(new StyleSpan(Typeface.BOLD), this.fragment.selectionAnchor, selectionStart, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    }
                    check = false;
                    if (this.fragment.italicCheck.isChecked()) {
                        StyleSpan[] styleSpanArr2 = text.getSpans(this.fragment.selectionAnchor, selectionStart, StyleSpan.class);
                        for (int i3 = 0; i3 < styleSpanArr2.length; i3++) {
                            if (styleSpanArr2[i3].getStyle() == Typeface.ITALIC) {
                                check = true;
                            }
                        }
                        if (!check) {
                            text.setSpan(new StyleSpan(Typeface.ITALIC), this.fragment.selectionAnchor, selectionStart, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    }
                    // As with bold and italic, the underline is added only when no underline span
                    // already exists in the range.
                    if (this.fragment.underlineCheck.isChecked() && text.getSpans(this.fragment.selectionAnchor, selectionStart, UnderlineSpan.class).length == 0) {
                        text.setSpan(new UnderlineSpan(), this.fragment.selectionAnchor, selectionStart, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during span work is swallowed so typing continues; it is logged only
            // when file logging is on.
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailSignatureEditorFragment", "afterTextChanged - Exception=[" + e.getMessage() + "]", e);
            }
        }
    }
}
