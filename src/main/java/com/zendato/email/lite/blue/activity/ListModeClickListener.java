/*
 * Click handler that puts the fragment into list state 3, the same state a header row tap sets in
 * MessageItemClickListener.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

final class ListModeClickListener implements View.OnClickListener {
    final MailMessageListFragment fragment;

    ListModeClickListener(MailMessageListFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onClick(View view) {
        fragment.setListState(3);
    }
}
