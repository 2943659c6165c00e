/*
 * Turns off message-view swipe: saves the swipe setting as false in the app settings, then calls
 * toggleControls on the activity with false.
 */
package com.zendato.email.lite.blue.activity;

import android.content.SharedPreferences;

import com.zendato.email.lite.blue.theme.AppSettings;

final class DisableSwipeRunnable implements Runnable {

    final ConfirmDialogListener4 dialogListener;

    DisableSwipeRunnable(ConfirmDialogListener4 dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public final void run() {
        AppSettings settings = AppSettings.getInstance(dialogListener.clickListener.activity);
        SharedPreferences.Editor editor = settings.getEditor();
        // The value is only written into the editor here; commitOrApply is what persists it, so it
        // must run before the controls are toggled for the saved state to be in place.
        settings.setMessageViewSwipe(editor, false);
        AppSettings.commitOrApply(editor);
        MailMessageViewActivity.toggleControls(dialogListener.clickListener.activity, false);
    }
}
