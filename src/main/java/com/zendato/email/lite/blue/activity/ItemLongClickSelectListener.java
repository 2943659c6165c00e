/*
 * Long-press handler that, outside selection mode, asks the selectable adapter to select the
 * pressed row.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickSelectListener implements AdapterView.OnItemLongClickListener {
    final MailMessageListFragment fragment;

    ItemLongClickSelectListener(MailMessageListFragment frag) {
        fragment = frag;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        if (!fragment.inSelectionMode) {
            fragment.selectableAdapter.selectItem(position);
        }
        // Returning true consumes the long press in every case, so no regular click fires for it.
        return true;
    }
}
