/*
 * Turns a pull-to-refresh gesture into fragment action 5, passing the swipe layout, except while
 * editing.
 */
package com.zendato.email.lite.blue.activity;

import android.support.v4.widget.SwipeRefreshLayout;

// スワイプリフレッシュイベント受信
// ------------------------------------------------------------------
// リスナークラス
// ------------------------------------------------------------------
final class RefreshListener
	implements SwipeRefreshLayout.OnRefreshListener {

    final MailFolderAccountListFragment fragment;

	@Override
	public final void onRefresh() {
        // In edit mode the gesture is ignored.
        if(!fragment.editing) {
            fragment.onItemSelected(5, fragment.swipeRefresh);
        }
        return;
    }

    RefreshListener(MailFolderAccountListFragment fragment) {
        super();
        this.fragment = fragment;
    }

}
