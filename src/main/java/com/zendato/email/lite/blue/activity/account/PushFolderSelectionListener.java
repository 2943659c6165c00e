/*
 * Receives the push-folder picker's result for the account options screen. In both cases it closes
 * the picker by pressing back on the outer listener's activity.
 */
package com.zendato.email.lite.blue.activity.account;

/**
 * Pops the push-folder screen, storing the selection first unless it was cancelled.
 */
final class PushFolderSelectionListener implements FolderSelectionListener {

    final AccountOptionsListener outer;

    /**
     * Screen that stores the chosen push folders; outer only supplies the activity used to go
     * back.
     */
    private final MailAccountSetupOptionAccountFragment fragment;

    /**
     * 拡張コンストラクタ
     * 
     * @param outer 外部クラス
     */
    PushFolderSelectionListener(AccountOptionsListener outer, MailAccountSetupOptionAccountFragment fragment) {
        this.outer = outer;
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        this.outer.activity.onBackPressed();
    }

    @Override
    public final void onFoldersSelected(long[] folderIds) {
        // Stored before popping so the options screen shows the new set when it returns.
        this.fragment.setPushFolders(folderIds);
        this.outer.activity.onBackPressed();
    }

}
