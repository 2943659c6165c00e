package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.R;

/**
 * Handles taps on the title bar of the message list.
 */
final class TitleClickListener2 implements View.OnClickListener {
    final MailMessageListFragment fragment;

    TitleClickListener2(final MailMessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_title_left: {
                // In selection mode the left button leaves selection. The callback hears about it
                // only when the second task set is idle, and mark state is checked only when
                // refresh is allowed.
                if (this.fragment.inSelectionMode) {
                    MailMessageListFragment.clearSelection(this.fragment);
                    this.fragment.messageAdapter.notifyDataSetChanged();
                    if (this.fragment.loadTaskSetTwo.getCount() == 0 && this.fragment.callback != null) {
                        boolean canMarkSelected = false;
                        if (this.fragment.canRefresh) {
                            canMarkSelected = MailMessageListFragment.canMarkSelection(this.fragment);
                        }
                        this.fragment.callback.onSelectionChanged(this.fragment.inSelectionMode, canMarkSelected, MailMessageListFragment.getSelectedMessageIds(this.fragment), MailMessageListFragment.getSelectedMailboxIds(this.fragment));
                        return;
                    }
                    return;
                } else if (this.fragment.callback != null) {
                    this.fragment.callback.onLeftButtonClicked();
                    return;
                } else {
                    return;
                }
            }
            case R.id.title_view_left: {
                // Posted so the scroll runs after any pending layout pass of the list.
                this.fragment.rootView.post(new ScrollToTopRunnable4(this));
                return;
            }
            case R.id.title_view_right: {
                this.fragment.rootView.post(new ScrollToBottomRunnable4(this));
                return;
            }
            case R.id.btn_title_right: {
                this.fragment.setSelectionMode(!this.fragment.inSelectionMode);
                return;

            }
            default:
                return;
        }
    }
}
