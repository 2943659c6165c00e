/*
 * Result listener for the theme screen opened by AccountOptionsListener: either outcome pops that
 * screen with the activity's onBackPressed, and a new choice is first applied to the requesting
 * option fragment.
 */
package com.zendato.email.lite.blue.activity.account;

final class AccountThemeSelectionListener implements com.zendato.email.lite.blue.activity.settings.ThemeSelectionListener {

    final AccountOptionsListener outer;

    private final MailAccountSetupOptionAccountFragment fragment;

    /**
     * 拡張コンストラクタ
     * 
     * @param outer 外部クラス
     */
    AccountThemeSelectionListener(AccountOptionsListener outer, MailAccountSetupOptionAccountFragment fragment) {
        this.outer = outer;
        this.fragment = fragment;
    }

    @Override
    public final void onCurrentSelected() {
        this.outer.activity.onBackPressed();
    }

    @Override
    public final void onThemeSelected(int newId) {
        // The theme is applied before the screen is popped.
        this.fragment.applyTheme(newId);
        this.outer.activity.onBackPressed();
    }

}
