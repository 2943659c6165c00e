/*
 * Builds each row of the setup wizard's provider list: it reuses a recycled view when one is
 * given, chooses a rounded top, middle or bottom background from the row position and shows the
 * AccountInfo label.
 */
package com.zendato.email.lite.blue.activity.account;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;
import com.zendato.email.lite.blue.provider.AccountInfo;

final class SetupWizardItemViewFactory implements ItemViewFactory {

    final MailAccountSetupWizardFragment fragment;

    /**
     * 拡張コンストラクタ
     *
     * @param fragment ホストフラグメント
     */
    SetupWizardItemViewFactory(MailAccountSetupWizardFragment fragment) {
        this.fragment = fragment;
    }

    /*
     * (非 Javadoc)
     *
     * @see com.zendato.email.lite.blue.adapter.ItemViewFactory#createItemView(android
     * .widget.ListAdapter, int, android.view.View)
     */
    @Override
    public final View createItemView(ListAdapter adapter, int position, View convertView) {

        final int lastPosition = adapter.getCount() - 1;

        /* Create item view. */
        View itemView = convertView;

        if (itemView == null) {
            final LayoutInflater inflater = this.fragment.inflater;
            // Inflated with no parent, through the fragment's inflater.
            itemView = inflater.inflate(R.layout.cell_account_setup_wizard_item, null);
        }

        // Position 0 is checked first, so a one-item list gets the top background; with three
        // items, rows 0, 1 and 2 get top, middle and bottom.
        if (position == 0) {
            itemView.setBackgroundResource(R.drawable.item_background_top_selector);
        } else {
            if (position == lastPosition) {
                itemView.setBackgroundResource(R.drawable.item_background_bottom_selector);
            } else {
                itemView.setBackgroundResource(R.drawable.item_background_middle_selector);
            }
        }

        final AccountInfo info = (AccountInfo) adapter.getItem(position);

        // A null item leaves the label unchanged, which on a recycled view is the previous row's
        // text.
        if (info != null) {
            final TextView labelText = (TextView) itemView.findViewById(R.id.account_label_text);
            labelText.setText(info.label);
        }

        return itemView;
    }

}
