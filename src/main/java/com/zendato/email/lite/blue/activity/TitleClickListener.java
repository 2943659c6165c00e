/*
 * Handles clicks on the title bar. The left button calls the listener only when the more button is
 * shown, the right button switches edit mode, and the two title areas queue a scroll to the top or
 * bottom of the list.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.R;

// ------------------------------------------------------------------
// タイトルボタン用クリックリスナー
// ------------------------------------------------------------------
final class TitleClickListener
    implements View.OnClickListener {
    TitleClickListener(MailFolderAccountListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                // Ignored when the more button is hidden or no listener is set.
                if(fragment.showMoreButton && fragment.listener != null) {
                    fragment.listener.onTitleLeftClick();
                }
                break;
            case R.id.btn_title_right:
                // 「編集ボタン」
                fragment.setEditMode(!fragment.editing);
                break;
            case R.id.title_view_left:
                // 一番上にスクロール
                fragment.listView.post(new ScrollToTopTask(this));
                break;
            case R.id.title_view_right:
                // 一番下にスクロール
                fragment.listView.post(new ScrollToBottomTask(this));
                break;
        }
        return;
    }

    /**
     * Fragment whose list view the scroll tasks reach through this listener.
     */
    final MailFolderAccountListFragment fragment;

}
