package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import java.util.List;

/**
 * 独自リストアダプター
 */
public final class CustomArrayAdapter extends ArrayAdapter {
    final AdapterDialogBase owner;

    /**
     * コンストラクタ
     * @param context  コンテキスト
     * @param nResId   リソースID
     * @param records  アイテム要素
     */
    public CustomArrayAdapter(AdapterDialogBase owner, final Context context, final int nResId, final List records) {
        // The layout ID passed to super is unused, because getView is overridden.
        super(context, nResId, records);
        this.owner = owner;
    }

    /**
     * レイアウトの読み込み
     * @param nPos     アダプターの位置
     * @param nConvertView リサイクルビュー(nullの場合、生成する)
     * @param parent  親ビュー
     * @return 生成/読による取ビュー
     */
    @Override
    public final View getView(int nPos, View nConvertView, ViewGroup parent) {
        // The row is built by the owner's getView, so the adapter instance passed must be the
        // owner's stored one for getItem to match.
        ListAdapter adapter;
        adapter = owner.getAdapter();
        return owner.getView(adapter, nPos, nConvertView);
    }
}
