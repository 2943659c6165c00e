/*
 * Selecting a folder row makes its path the fragment's current path, shows it in the note text,
 * enables saving, and redraws the list so the check mark moves.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.lite.blue.common.file.DirectoryEntry;

final class FolderItemClickListener implements AdapterView.OnItemClickListener {
    final MailSettingsDownloadPathFragment owner;

    FolderItemClickListener(MailSettingsDownloadPathFragment mailsettingsdownloadpathfragment) {
        super();
        owner = mailsettingsdownloadpathfragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        DirectoryEntry directoryentry = (DirectoryEntry)adapterview.getItemAtPosition(i);
        if(directoryentry != null)
        {
            owner.currentPath = directoryentry.path;
            // An entry with a null path still becomes current, which unchecks every row, but the
            // note text and save button stay as they were.
            if(owner.currentPath != null)
            {
                owner.noteText.setText(owner.currentPath);
                owner.saveButton.setEnabled(true);
            }
            owner.pathAdapter.notifyDataSetChanged();
        }
    }
}
