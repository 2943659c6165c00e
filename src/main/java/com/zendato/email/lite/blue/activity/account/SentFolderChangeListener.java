/*
 * Result listener for the sent folder screen opened by AccountOptionsListener: cancel just pops
 * that screen, while a selection is first handed to the option fragment's onSentMailboxPicked and
 * then the screen is popped.
 */
package com.zendato.email.lite.blue.activity.account;

import com.zendato.email.lite.blue.FolderItem;

final class SentFolderChangeListener implements ChangeFolderCallback {

    final AccountOptionsListener outer;

    private final MailAccountSetupOptionAccountFragment fragment;

    /**
     * 拡張コンストラクタ
     * 
     * @param outer 外部クラス
     */
    SentFolderChangeListener(AccountOptionsListener outer, MailAccountSetupOptionAccountFragment fragment) {
        this.outer = outer;
        this.fragment = fragment;
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.zendato.email.lite.blue.activity.account.ChangeFolderCallback#onCancel()
     */
    @Override
    public final void onCancel() {
        this.outer.activity.onBackPressed();
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * com.zendato.email.lite.blue.activity.account.ChangeFolderCallback#onFolderSelected
     * (com.zendato.email.lite.blue.FolderItem)
     */
    @Override
    public final void onFolderSelected(FolderItem item) {
        // The pick is applied before onBackPressed, so the option fragment already holds it when
        // it is shown again.
        this.fragment.onSentMailboxPicked(item);
        this.outer.activity.onBackPressed();
    }

}
