/*
 * Builds each ringtone list row. It reuses or inflates the row layout, sets the title, shows a
 * check icon only on the selected ringtone and applies the themed icon background. Selection is
 * matched by ringtoneId against the fragment's current selection, so the silent row (id -1) is
 * checked when it is the one selected.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;
import com.zendato.email.lite.blue.theme.ThemeManager;

final class RingtoneItemViewProvider implements ItemViewFactory {
    final MailNotifyRingToneFragment fragment;

    RingtoneItemViewProvider(MailNotifyRingToneFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.zendato.email.lite.blue.adapter.ItemViewFactory
    public final View createItemView(ListAdapter adapter, int position, View convertView) {
        View layout;
        if (convertView == null) {
            layout = this.fragment.inflater.inflate(R.layout.cell_ringtone_list_item, (ViewGroup) null);
        } else {
            layout = convertView;
        }
        ImageView icon = (ImageView) layout.findViewById(R.id.check_icon);
        TextView title = (TextView) layout.findViewById(R.id.item_ringtone_name);
        RingtoneItem ringtoneItem = (RingtoneItem) adapter.getItem(position);
        // A null item leaves a recycled row's previous title and check state in place.
        if (ringtoneItem != null) {
            // The check mark shows only on the row whose ringtoneId matches the current selection;
            // INVISIBLE keeps the row layout stable.
            if (this.fragment.selectionCallback != null && ringtoneItem.ringtoneId == this.fragment.selectionCallback.ringtoneId) {
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.INVISIBLE);
            }
            title.setText(ringtoneItem.title);
        }
        ThemeManager themeManager = this.fragment.theme;
        // The themed background is set on every call, for new and recycled rows alike.
        icon.setBackgroundResource(ThemeManager.getResource(R.drawable.icon_unread_ind));
        return layout;
    }
}
