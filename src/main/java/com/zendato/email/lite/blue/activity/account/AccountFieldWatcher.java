/*
 * Text-change listener attached to the account fields of MailAccountSetupAccountFragment; after
 * each edit it asks the fragment to refresh its next button, and it ignores the before-change and
 * during-change callbacks.
 */
package com.zendato.email.lite.blue.activity.account;

import android.text.Editable;
import android.text.TextWatcher;

final class AccountFieldWatcher implements TextWatcher {

    final MailAccountSetupAccountFragment fragment;

    /**
     * 拡張コンストラクタ
     * 
     * @param fragment ホストフラグメント
     */
    AccountFieldWatcher(MailAccountSetupAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs for every edit, including text set from code, so the button state follows the
        // current field contents.
        MailAccountSetupAccountFragment.updateNextButton(this.fragment);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 未使用
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 未使用
    }

}
