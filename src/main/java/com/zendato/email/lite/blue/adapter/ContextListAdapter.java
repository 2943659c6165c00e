/*
 * Adapts a plain list for a ListView, answering count and item lookups from the list and leaving
 * row creation to the owning activity.
 */
package com.zendato.email.lite.blue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public final class ContextListAdapter extends BaseAdapter {
    final ListActivityAdapter owner;

    public ContextListAdapter(ListActivityAdapter listactivityadapter, Context context1, List list) {
        super();
        owner = listactivityadapter;
        context = null;
        items = null;
        context = context1;
        items = list;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Row ids are just positions, so an item's id changes if the list is reordered.
        return (long)i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        // The activity receives this adapter so it can look up the item for the row.
        return owner.createItemView(this, i, view);
    }

    private Context context;
    private List items;
}
