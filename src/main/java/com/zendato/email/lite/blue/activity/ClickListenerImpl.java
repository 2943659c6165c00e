/*
 * Routes title bar clicks of the query list fragment by view id, changing its selection mode or
 * calling its callback.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.R;

/**
 * Title bar of the query list: the left button leaves selection or goes back, the right button
 * switches selection mode, tapping the title jumps to the last row.
 */
final class ClickListenerImpl implements View.OnClickListener {
    final MailMessageQueryListFragment queryListFragment;

    ClickListenerImpl(MailMessageQueryListFragment fragment) {
        this.queryListFragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Each action has two ids, a button and its title view, and both are handled alike.
        switch (view.getId()) {
            case R.id.btn_title_left:
            case R.id.title_view_left:
                if (queryListFragment.selectionMode) {
                    queryListFragment.setEditMode(false);
                    // refreshViews follows every setEditMode call so the views match the new mode.
                    queryListFragment.refreshViews();
                } else if (queryListFragment.callback != null) {
                    // Outside selection mode, the left action goes to onDataChanged, and it does
                    // nothing without a callback.
                    queryListFragment.callback.onDataChanged();
                }
                break;
            case R.id.btn_title_right:
            case R.id.title_view_right:
                queryListFragment.setEditMode(!queryListFragment.selectionMode);
                queryListFragment.refreshViews();
                break;
            case R.id.text_title_name:
                // Scrolling is posted so it runs after pending layout of the list.
                queryListFragment.listView.post(new ScrollToLastRunnable(this));
                break;
            default:
                break;
        }
    }
}
