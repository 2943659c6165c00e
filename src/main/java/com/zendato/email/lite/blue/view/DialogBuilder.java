/*
 * Wraps a context and layout id in DialogParams and turns them into a BoxDialog; each create call
 * makes a new dialog.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;

/**
 * ドリアログボックスの生成
 */
public final class DialogBuilder {

    private DialogParams params = null;

    /**
     * コンストラクタ
     */
    public DialogBuilder(final Context context, final int nResId) {
        params = new DialogParams(context, nResId);
    }

    /**
     * ドリアログボックスの生成
     * @return
     */
    public final BoxDialog create() {
        return new BoxDialog(params.context, params.layoutId);
    }
};
