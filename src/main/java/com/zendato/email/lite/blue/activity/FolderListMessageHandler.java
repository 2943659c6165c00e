/*
 * Listens for controller messages on behalf of the folder list; only the listed codes act, and all
 * others are ignored.
 */
package com.zendato.email.lite.blue.activity;

import android.os.Message;

import com.zendato.email.lite.blue.controller.MessageListener;

/**
 * Reloads the folder list (names and unread counts) when the controller reports changed mail.
 */
final class FolderListMessageHandler implements MessageListener {
    final MailFolderListFragment fragment;

    FolderListMessageHandler(MailFolderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onMessage(Message msg) {
        switch (msg.what) {
            // The same changes that reload the counts of the account list.
            case 1:
            case 2:
            case 3:
            case 4:
            case 8:
            case 9:
            case 10:
            case 11:
                // The folder being edited stays as it is until edit mode ends.
                if (!fragment.editing && fragment.pendingTask == null) {
                    // A non-null pendingTask means a load is already running, so no second one is
                    // stacked; the load is posted to the fragment's handler rather than run here.
                    fragment.handler.post(new FolderLoadRunnable(fragment));
                }
                break;
            case 20:
                // Code 20 only reapplies the theme; the list is not reloaded.
                fragment.applyTheme(fragment.rootView);
                break;
            default:
                break;
        }
    }
}
