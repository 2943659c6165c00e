/*
 * A long press outside selection mode selects that row through the selection adapter; in selection
 * mode it does nothing but still consumes the press.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickSelector implements AdapterView.OnItemLongClickListener {
    ItemLongClickSelector(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        if (!fragment.selectionMode)
            fragment.selectionAdapter.selectItem(position);
        return true;
    }

    final MailMessageThreadListFragment fragment;
}
