/*
 * Feeds SettingsItem rows to a list: each position returns the item at that index in the caller's
 * list, which is held as-is, not copied. Row views come from MailSettingsFragment.createItemView,
 * and the fragment's bindItem fills in every row that getView returns.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendato.email.lite.blue.view.SettingsOptionItem;

import java.util.ArrayList;

/**
 * Backs the list of settings.
 */
public final class SettingsAdapter extends BaseAdapter {
    private final ArrayList items;
    private final LayoutInflater inflater;
    final MailSettingsFragment fragment;

    public SettingsAdapter(MailSettingsFragment _fragment, LayoutInflater _inflater, final ArrayList _items) {
        fragment = _fragment;
        items = _items;
        inflater = _inflater;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    private SettingsItem getSettingsItem(final int index) {
        return (SettingsItem)items.get(index);
    }

    @Override
    public final Object getItem(final int position) {
        return getSettingsItem(position);
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final int getItemViewType(final int position) {
        final SettingsItem item = getSettingsItem(position);
        // A null entry falls back to view type 0.
        return (item != null) ? item.viewType : 0;
    }

    @Override
    public final int getViewTypeCount() {
        // Six types cover the viewType values 0 to 5 set by TextSettingsItem (0, 1),
        // OptionSettingsItem (2, 3), AccountsSettingsItem (4) and CheckSettingsItem (5). Every
        // getItemViewType result must stay below this count.
        return 6;
    }

    /**
     * A ListView passes back only a recycled view of the same view type, so convertView is reused
     * without checking the item kind. bindItem runs for new and reused rows alike.
     */
    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        SettingsItem item = getSettingsItem(position);
        SettingsOptionItem view = (SettingsOptionItem)convertView;
        if (view == null) {
            view = MailSettingsFragment.createItemView(inflater, item);
        }
        fragment.bindItem(view, item);
        return view;
    }
}
