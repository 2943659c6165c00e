/*
 * Sends mailbox id -6 to the fragment's listener when a special folder link is clicked.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

    // ------------------------------------------------------------------
    // 特殊フォルダリンククリックリスナー
    // ------------------------------------------------------------------
    final class SpecialFolderClickListener
        implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            // A click with no listener attached is dropped.
            if (fragment.listener != null) {
                fragment.listener.onMailboxSelected(fragment, -6L);
            }
            return;
        }

        SpecialFolderClickListener(MailFolderAccountListFragment fragment) {
            super();
            this.fragment = fragment;
        }

        final MailFolderAccountListFragment fragment;
    }
