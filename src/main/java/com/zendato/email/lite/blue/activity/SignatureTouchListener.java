/*
 * Touch handling for the rich signature editor that tells taps from drags. It keeps the last touch
 * y in fontScale and marks a drag in saving. On a finger-up that was not a drag, it gives the
 * editor focus and arrow-key cursor movement. It returns false on every path, so the editor still
 * handles each touch itself.
 */
package com.zendato.email.lite.blue.activity;

import android.text.method.ArrowKeyMovementMethod;
import android.view.MotionEvent;
import android.view.View;

final class SignatureTouchListener implements View.OnTouchListener {

    final MailSignatureEditorFragment fragment;

    SignatureTouchListener(MailSignatureEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        float y = event.getY();
        // Actions above ACTION_UP include ACTION_MOVE.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.fontScale = y;
        }
        // Read by SelectionChangeCallback to tell selection changes made by touch from the others.
        fragment.touched = true;
        // a vertical move of more than 2px counts as scrolling, not a tap
        if (event.getAction() > MotionEvent.ACTION_UP && (fragment.fontScale - y > 2.0f || y - fragment.fontScale > 2.0f)) {
            fragment.saving = true;
        }
        // Updated on every event, so the 2px test compares consecutive positions, not the distance
        // from the down point.
        fragment.fontScale = y;
        if (event.getAction() == MotionEvent.ACTION_DOWN && !fragment.richEditor.isFocusable()) {
            fragment.richEditor.setFocusable(true);
        }
        // A down event or any part of a drag leaves without focusing. Down and up both clear
        // saving, so each gesture starts fresh.
        if (event.getAction() != MotionEvent.ACTION_UP || fragment.saving) {
            if (event.getAction() <= MotionEvent.ACTION_UP) {
                fragment.saving = false;
            }
            return false;
        }
        if (!fragment.richEditor.isFocusable()) {
            fragment.richEditor.setFocusable(true);
        }
        fragment.richEditor.setFocusableInTouchMode(true);
        fragment.richEditor.requestFocus();
        fragment.richEditor.setMovementMethod(ArrowKeyMovementMethod.getInstance());
        // Setting the selection to its current start collapses any range to a caret.
        fragment.richEditor.setSelection(fragment.richEditor.getSelectionStart());
        return false;
    }
}
