/*
 * Dispatches clicks on the list fragment's title bar by view id. The left button selects all rows
 * in selection mode and otherwise requests a refresh. The two title areas post scrolls to the top
 * or bottom, and the right button toggles selection mode.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.R;

final class TitleClickListener2 implements View.OnClickListener {
    final MailMessageListFragment fragment;

    TitleClickListener2(final MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_title_left: {
                // In selection mode the left button selects every row. The callback hears about it
                // only when the second task set is idle, and mark state is checked only when
                // refresh is allowed.
                if (this.fragment.inSelectionMode) {
                    MailMessageListFragment.selectAll(this.fragment);
                    this.fragment.messageAdapter.notifyDataSetChanged();
                    if (this.fragment.threadTaskSet.getStatus() == 0 && this.fragment.callback != null) {
                        // When actions are disabled, the marking flag sent to the callback stays
                        // false without a folder check.
                        boolean canMarkSelected = false;
                        if (this.fragment.actionsEnabled) {
                            canMarkSelected = MailMessageListFragment.isSameFolderSelection(this.fragment);
                        }
                        this.fragment.callback.onSearchChanged(this.fragment.inSelectionMode, canMarkSelected, MailMessageListFragment.isSelectionEmpty(this.fragment), MailMessageListFragment.getSelectedReadState(this.fragment));
                        return;
                    }
                    return;
                } else if (this.fragment.callback != null) {
                    this.fragment.callback.onRefresh();
                    return;
                } else {
                    return;
                }
            }
            case R.id.title_view_left: {
                // Scrolling is posted to rootView instead of run inline, so it happens on a later
                // pass of the UI thread's message queue.
                this.fragment.rootView.post(new ScrollToTopRunnable4(this));
                return;
            }
            case R.id.title_view_right: {
                this.fragment.rootView.post(new ScrollToBottomRunnable4(this));
                return;
            }
            case R.id.btn_title_right: {
                // The same button enters and leaves selection mode by flipping the current
                // inSelectionMode flag.
                this.fragment.setSelectionMode(!this.fragment.inSelectionMode);
                return;

            }
            default:
                return;
        }
    }
}
