/*
 * Base for list adapters whose subclasses supply the count and items and accept a replacement list
 * through setItems.
 */
package com.zendato.email.lite.blue.adapter;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class ItemListAdapter extends BaseAdapter {

    public ItemListAdapter() {
        super();
    }

    @Override
    public abstract int getCount();

    @Override
    public abstract Object getItem(int i);

    public abstract void setItems(List list);
}
