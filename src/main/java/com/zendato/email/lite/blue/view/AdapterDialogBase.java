package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;

import java.util.List;

/**
 * ダイアログに表示するリストアダプター
 */
public abstract class AdapterDialogBase {

    /**
     * This keeps the last adapter created, and CustomArrayAdapter reads it back through
     * getAdapter.
     */
    protected ListAdapter adapter = null;

    /**
     * 独自アダプターの生成
      * @param context
     * @param records   アイテム
     * @return アダプター
     */
    public final ListAdapter createAdapter(final Context context, final int nItemLayoutId, final List records) {
        // Each call replaces the stored adapter, so one base should back one list.
        adapter = new CustomArrayAdapter(this, context, nItemLayoutId, records);
        return adapter;
    }

    public final ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * アダプタービューの生成
     * @param adapter
     * @param pos
     * @param convertView
     * @return
     */
    protected abstract View getView(ListAdapter adapter, int pos, View convertView);
}
