/*
 * Clears the fragment's setupView when the account-check progress dialog closes, so later null
 * checks on setupView skip a dialog that is already gone.
 */
package com.zendato.email.lite.blue.activity.account;

import android.content.DialogInterface;

final class DialogDismissListener2 implements DialogInterface.OnDismissListener {

    final AccountSetupClickListener outer;

    /**
     * 拡張コンストラクタ
     * 
     * @param outer 外部クラス
     */
    DialogDismissListener2(AccountSetupClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.outer.outer.setupView = null;
    }

}
