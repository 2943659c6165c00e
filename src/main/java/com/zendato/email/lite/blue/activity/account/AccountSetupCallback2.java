package com.zendato.email.lite.blue.activity.account;

import com.zendato.email.lite.blue.provider.EmailContent;

/**
 * Result of the account form: cancelled, or an account chosen in a given mode.
 */
public interface AccountSetupCallback2 {

    /**
     * キャンセル時のコールバック
     */
    void onCancel();

    /**
     * @param mode モード
     * @param account アカウント
     */
    void onAccountChosen(int mode, EmailContent.Account account);

}
