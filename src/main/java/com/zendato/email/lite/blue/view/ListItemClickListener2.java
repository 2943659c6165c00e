/*
 * Handles a tap on a list dialog row. It takes the item at the tapped position from the factory's
 * list adapter, passes it to the caller's OnItemSelectedListener, then closes the dialog.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.zendato.email.lite.blue.theme.DebugLog;

/**
 * リストアイテムのリスナ
 */
final class ListItemClickListener2 implements AdapterView.OnItemClickListener {
    final ListDialogFactory owner;

    /** リスナ */
    private final OnItemSelectedListener listener;

    /**
     * コンストラクタ
     */
    ListItemClickListener2(ListDialogFactory owner, OnItemSelectedListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    /*
     * アイテムの選択
     */
    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int nViewID, final long lRowID) {
        // With no listener, taps are ignored and the dialog stays open.
        if (listener != null) {
            try {
                ListAdapter adapter;
                adapter = (ListAdapter)owner.listView.getAdapter();
                ListItem    item;
                // nViewID is the adapter position of the tapped row.
                item = (ListItem)adapter.getItem(nViewID);
                if (item != null) {
                    // The listener runs before dismiss; if it throws, dismiss is skipped and the
                    // exception is logged.
                    listener.onItemSelected(owner.dialog, item);
                    owner.dialog.dismiss();
                }
            } catch (Exception e) {
                DebugLog.error("SAMPLE_MAIL", "Exception=" + e.getMessage(), e);
            }
        }
    }
};
