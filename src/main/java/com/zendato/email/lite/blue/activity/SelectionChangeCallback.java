/*
 * Keeps the signature editor's style controls in step with the rich editor's selection. On each
 * change the bold and italic checkboxes are cleared, and underline too unless a caret rule below
 * keeps it. Each box is then checked again from the spans at the selection. The current font
 * colour is taken from a colour span inside the selection, or black when none is found, and passed
 * on to update the colour control.
 */
package com.zendato.email.lite.blue.activity;

import android.os.Build;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.zendato.email.lite.blue.view.DimensionListener;

final class SelectionChangeCallback implements DimensionListener {

    final MailSignatureEditorFragment fragment;

    SelectionChangeCallback(MailSignatureEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSizeChanged(int selectionStart, int selectionEnd) {
        boolean check = true;
        // On API 16 and later, a caret that was not placed by touch, or that sits at the end of
        // the text, leaves the underline box as it was. Example: a caret at 5 in text of length 5.
        if (Build.VERSION.SDK_INT >= 16 && selectionStart == selectionEnd && (!fragment.touched || selectionStart == fragment.richEditor.length())) {
            check = false;
        }
        // Reset here, so the next change counts as untouched unless SignatureTouchListener sets
        // the flag again.
        fragment.touched = false;
        Spannable spannable = fragment.richEditor.getText();
        fragment.boldCheck.setChecked(false);
        fragment.italicCheck.setChecked(false);
        if (check) {
            fragment.underlineCheck.setChecked(false);
        }
        fragment.selectionAnchor = selectionStart;
        // The query starts one character before the selection, so a caret just after styled text
        // picks up that style. Style 1 is Typeface.BOLD and 2 is Typeface.ITALIC.
        for (Object obj : spannable.getSpans(selectionStart - 1, selectionEnd, Object.class)) {
            if (obj instanceof StyleSpan) {
                StyleSpan style = (StyleSpan) obj;
                if (style.getStyle() == 1) {
                    fragment.boldCheck.setChecked(true);
                }
                if (style.getStyle() == 2) {
                    fragment.italicCheck.setChecked(true);
                }
            }
            if (check && (obj instanceof UnderlineSpan)) {
                fragment.underlineCheck.setChecked(true);
            }
        }
        check = false;
        // Colour is read only from spans within the selection; when several overlap it, the last
        // one returned wins.
        for (Object obj : spannable.getSpans(selectionStart, selectionEnd, Object.class)) {
            if (obj instanceof ForegroundColorSpan) {
                fragment.fontColor = ((ForegroundColorSpan) obj).getForegroundColor();
                check = true;
            }
        }
        if (!check) {
            // -16777216 is 0xFF000000, opaque black, used when no colour span is found.
            fragment.fontColor = -16777216;
        }
        MailSignatureEditorFragment.applyFontColor(fragment, MailSignatureEditorFragment.getColorResource(fragment.fontColor));
        fragment.lastIndex = selectionEnd;
    }
}
