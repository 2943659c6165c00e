/*
 * Applies a colour picked in the colour popup to the rich signature editor's selection. The
 * selection is first put in start-to-end order, applyFontColor is called with the picked colour
 * resource, and then the spans are set. For a non-empty selection, each existing colour span is
 * trimmed so its old colour stays only outside the selection, and one new span in
 * fragment.fontColor covers the range. For a bare caret, the colour spans touching it are re-set
 * as exclusive.
 */
package com.zendato.email.lite.blue.activity;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import com.zendato.email.lite.blue.view.ColorSelectListener;

final class ForegroundColorCallback implements ColorSelectListener {

    final MailSignatureEditorFragment fragment;

    ForegroundColorCallback(MailSignatureEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onColorSelected(int colorResId) {
        int rangeStart;
        int index = 0;
        int selStart = fragment.richEditor.getSelectionStart();
        int selEnd = fragment.richEditor.getSelectionEnd();
        // A selection dragged backwards has start > end; swapping keeps rangeStart <= selEnd.
        // Example: start 8 and end 3 give the range 3..8.
        if (selStart > selEnd) {
            rangeStart = selEnd;
            selEnd = selStart;
        } else {
            rangeStart = selStart;
        }
        fragment.lastIndex = rangeStart;
        // Called before any span is set; the new spans take their colour from fragment.fontColor
        // as it stands after this call.
        MailSignatureEditorFragment.applyFontColor(fragment, colorResId);
        Spannable spannable = fragment.richEditor.getText();
        // Non-empty selection: recolour it. A bare caret falls through to the loop at the end.
        if (selEnd > rangeStart) {
            ForegroundColorSpan[] existingSpans = spannable.getSpans(rangeStart, selEnd, ForegroundColorSpan.class);
            if (existingSpans.length != 0) {
                while (index < existingSpans.length) {
                    // The bounds are read before removal, because a span that has been removed no
                    // longer has a position.
                    int s = spannable.getSpanStart(existingSpans[index]);
                    int e = spannable.getSpanEnd(existingSpans[index]);
                    spannable.removeSpan(existingSpans[index]);
                    // a span covering the whole selection is split around it
                    if (s <= rangeStart && e >= selEnd) {
                        // Example: span 0..10, selection 3..6 gives old colour on 0..3, new colour
                        // on 3..6, old colour on 6..10.
                        spannable.setSpan(new ForegroundColorSpan(existingSpans[index].getForegroundColor()), s, rangeStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ForegroundColorSpan(fragment.fontColor), rangeStart, selEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ForegroundColorSpan(existingSpans[index].getForegroundColor()), selEnd, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // A span that only partly overlaps the selection keeps its colour outside
                        // the selection.
                        if (s < rangeStart) {
                            spannable.setSpan(new ForegroundColorSpan(existingSpans[index].getForegroundColor()), s, rangeStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // Example: a span on 5..12 with the selection 3..8 keeps its old colour on
                        // 8..12 only.
                        if (e > selEnd) {
                            spannable.setSpan(new ForegroundColorSpan(existingSpans[index].getForegroundColor()), selEnd, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    index++;
                }
                // Set after the loop so the new colour covers the whole selection, including any
                // gaps that had no old span.
                spannable.setSpan(new ForegroundColorSpan(fragment.fontColor), rangeStart, selEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return;
            }
            // No colour spans inside the selection, so the new span is simply added.
            spannable.setSpan(new ForegroundColorSpan(fragment.fontColor), rangeStart, selEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return;
        }
        // Caret only: getSpans with equal bounds returns the spans touching that point. Each is
        // removed and set again on its own range with SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at
        // its edges is not absorbed into it.
        ForegroundColorSpan[] existingSpans = spannable.getSpans(rangeStart, selEnd, ForegroundColorSpan.class);
        while (index < existingSpans.length) {
            int s = spannable.getSpanStart(existingSpans[index]);
            int e = spannable.getSpanEnd(existingSpans[index]);
            spannable.removeSpan(existingSpans[index]);
            spannable.setSpan(new ForegroundColorSpan(existingSpans[index].getForegroundColor()), s, e, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            index++;
        }
    }
}
