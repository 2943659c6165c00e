/*
 * Builds each row of the folder list, inflating the row layout only when no view is recycled. It
 * shows a check mark on the row whose directory path equals the fragment's current path.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;
import com.zendato.email.lite.blue.common.file.DirectoryEntry;

final class DownloadPathItemRenderer implements ItemViewFactory {
    final MailSettingsDownloadPathFragment owner;

    DownloadPathItemRenderer(MailSettingsDownloadPathFragment mailsettingsdownloadpathfragment) {
        super();
        owner = mailsettingsdownloadpathfragment;
    }

    @Override
    public final View createItemView(ListAdapter listadapter, int i, View view) {
        // A recycled view keeps its old state, so the check icon's visibility and the label must
        // both be reset on every call below.
        if(view == null)
        {
            LayoutInflater layoutinflater = owner.inflater;
            view = layoutinflater.inflate(R.layout.cell_download_path_list_item, null);
        }
        ImageView imageview = (ImageView)view.findViewById(R.id.checked_icon);
        TextView textview = (TextView)view.findViewById(R.id.folder_name);
        DirectoryEntry directoryentry = (DirectoryEntry)listadapter.getItem(i);
        // A null item leaves a recycled view's previous check mark and label unchanged.
        if(directoryentry != null)
        {
            // No row is checked while the current path is null.
            if(owner.currentPath != null && owner.currentPath.equals(directoryentry.path))
                imageview.setVisibility(View.VISIBLE);
            else
                imageview.setVisibility(View.GONE);
            textview.setText(directoryentry.getDisplayName());
        }
        return view;
    }
}
