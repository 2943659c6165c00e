/*
 * Holds the context and layout resource id that DialogBuilder passes to BoxDialog; the constructor
 * overwrites the message-layout default.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;

import com.zendato.email.lite.blue.R;

/**
 * ダイアログのパラメータ
 */
public final class DialogParams {

    /** コンテキスト*/
    public Context context = null;
    public int layoutId = R.layout.dialog_message;

    /*
     * コンストラクタ
     */
    public DialogParams(final Context context, final int nResId) {
        this.context = context;
        this.layoutId = nResId;
    }
};
