package com.zendato.email.lite.blue.view;

import android.content.DialogInterface;

/**
 * 入力編集ダイアログの結果リスナ
 */
public interface OnInputListener {
    /**
     * 入力された文字列の取得
     * @param nResult    DialogInterface.BUTTON_POSITIVE:OK  DialogInterface.BUTTON_NEGATIVE:キャンセル
     * @param sFolderName 入力文字列(キャンセルの場合はnull)
     */
    public void onInput(DialogInterface dialog, int nResult, String sFolderName);
};
