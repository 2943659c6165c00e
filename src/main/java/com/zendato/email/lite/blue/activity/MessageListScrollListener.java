/*
 * Hides the soft keyboard whenever the message list changes scroll state while the fragment is in
 * list state 3 and the input method manager reports itself active; the scroll position itself is
 * ignored.
 */
package com.zendato.email.lite.blue.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

import com.zendato.email.lite.blue.util.KeyboardUtils;

final class MessageListScrollListener implements AbsListView.OnScrollListener {
    final MailMessageListFragment fragment;

    MessageListScrollListener(MailMessageListFragment frag) {
        fragment = frag;
    }

    // Implementation of AbsListView.OnScrollListener
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Per-frame scroll updates carry no work; only state changes matter here.
        return;
    }

    // Implementation of AbsListView.OnScrollListener
    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (fragment.listState == 3) {
            InputMethodManager imm = (InputMethodManager) fragment.activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            // isActive is checked first, so hideKeyboard runs only while an input method is in
            // use.
            if (imm.isActive()) {
                KeyboardUtils.hideKeyboard(fragment.activity, fragment.searchEditText);
            }
        }
    }
}
