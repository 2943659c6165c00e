/*
 * Routes the two button clicks of an input dialog to the factory's OnInputListener. The positive
 * button passes the edited text, the negative button passes null, and other views are ignored.
 */
package com.zendato.email.lite.blue.view;

import android.content.DialogInterface;
import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.DebugLog;

/**
 * 入力コントロールのクリックリスナ
 */
final class InputClickListener implements View.OnClickListener {
    final InputDialogFactory owner;

    /**
     * コンストラクタ
     */
    InputClickListener(InputDialogFactory owner) {
        this.owner = owner;
    }

    /*
     * ボタンの選択
     */
    @Override
    public final void onClick(final View view) {
        // With no listener set, clicks do nothing; this class never closes the dialog.
        if (owner.listener != null) {
            try {
                switch (view.getId()) {
                    case R.id.dialog_button1:
                        owner.listener.onInput(owner.dialog, DialogInterface.BUTTON_POSITIVE, owner.inputView.getText().toString());
                        break;
                    case R.id.dialog_button2:
                        owner.listener.onInput(owner.dialog, DialogInterface.BUTTON_NEGATIVE, null);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Exceptions thrown by the listener or the text lookup are logged, so they do not
                // escape the click handler.
                DebugLog.error("SAMPLE_MAIL", "Exception=" + e.getMessage(), e);
            }
        }
    }
};
