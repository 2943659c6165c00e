/*
 * Handles taps on rows in the attachment explorer's list. The tapped row's FileEntry is read from
 * the list adapter, and its type picks the action. Type 1 entries are files. Their selection is
 * kept both on the AttachmentFile's selected flag and in FileBrowserState, keyed by the current
 * folder path, and the row view and first dialog button are updated to match. Type 0 entries are
 * folders, and outside edit mode they trigger navigation. Navigation goes down into a child
 * folder, or for ".." back through the browser history, with the list's first visible position
 * pushed or popped and passed to navigateTo. Null entries and other types are ignored.
 */
package com.zendato.email.lite.blue.activity;

import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.zendato.email.lite.blue.adapter.ContextListAdapter;
import com.zendato.email.lite.blue.common.FileBrowserState;
import com.zendato.email.lite.blue.common.file.AttachmentFile;
import com.zendato.email.lite.blue.common.file.FileEntry;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.FileExploreListItem;

import java.io.File;
import java.util.HashMap;
import java.util.List;

final class ExploreItemClickListener
  implements AdapterView.OnItemClickListener
{
  final MailFileAttachExplore explore;

  ExploreItemClickListener(MailFileAttachExplore explore1)
  {
    explore = explore1;
  }

  @Override
  public final void onItemClick(AdapterView adapterview, View view, int position, long l)
  {
    ListAdapter adapter = explore.listView2.getAdapter();
    // The entry is looked up through listView2's adapter, and the cast assumes every item it holds
    // is a FileEntry.
    FileEntry entry = (FileEntry)adapter.getItem(position);
    if (entry != null) {
      switch (entry.getType()) {
        // Type 1 is handled as a file: every path below casts the entry to AttachmentFile.
        case 1:
        {
          // single-selection launch modes replace the whole selection
          if ((explore.launchMode == 1) || (explore.launchMode == 2)) {
            String current = explore.fileBrowserState.getCurrentPath();
            explore.fileBrowserState.clearSelection();

            ((AttachmentFile)entry).selected = true;
            // After clearSelection, re-adding leaves exactly this file selected.
            // notifyDataSetChanged then redraws every row so a previously checked row loses its
            // mark. The break skips the dialog button update below.
            explore.fileBrowserState.addFile(current, (AttachmentFile)entry);

            ContextListAdapter wrapadapter = (ContextListAdapter)adapter;
            wrapadapter.notifyDataSetChanged();
            break;
          }

          // In the other launch modes the tapped row is toggled in place, and the view argument is
          // assumed to be a FileExploreListItem.
          FileExploreListItem item = (FileExploreListItem)view;
          String current = explore.fileBrowserState.getCurrentPath();
          AttachmentFile file = (AttachmentFile)entry;
          // Tapping a selected file deselects it, otherwise it is selected; the flag and the
          // per-folder map are changed together so they stay in step.
          if (file.selected) {
            file.selected = false;

            FileBrowserState browserState = explore.fileBrowserState;
            // The selection is keyed by folder path, then by file name; deselect removes the entry
            // only when both keys exist.
            if (browserState.filesByDir.containsKey(current)) {
              HashMap files = (HashMap)browserState.filesByDir.get(current);
              if (files.containsKey(file.name)) {
                files.remove(file.name);
              }
            }

            // In edit mode the row shows selection through its selected state; otherwise a check
            // mark is shown or hidden.
            if (explore.editMode) {
              item.setSelectedState(false);
            } else {
              item.setCheckedVisible(false);
            }
          } else {
            file.selected = true;
            // addFile stores the file under the current folder path, the same key the deselect
            // branch looks up.
            explore.fileBrowserState.addFile(current, file);

            if (explore.editMode) {
              item.setSelectedState(true);
            } else {
              item.setCheckedVisible(true);
            }
          }

          // The first dialog button is enabled only while something is selected.
          if (explore.fileBrowserState.isCacheEmpty()) {
            explore.firstDialogButton.setEnabled(false);
          } else {
            explore.firstDialogButton.setEnabled(true);
          }
          break;
        }

        // Type 0 is a folder; taps on folders do nothing in edit mode.
        case 0:
          if (!explore.editMode) {
            String newPath = null;
            int nPos;
            boolean bBack = false;
            // The ".." row steps back through the browser history when there is any.
            if (entry.getName().equals("..")) {
              String previousPath = explore.fileBrowserState.goBack();
              if (previousPath == null) {
                // no history: go to the storage root's parent if it is readable
                try {
                  // Example: for a storage path /storage/emulated/0, the parsed segments are
                  // storage, emulated, 0, and the target File is built from the first segment
                  // alone, "storage". The parent of the storage path is used only when no segments
                  // parse.
                  String sDefaultPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                  List segments = Uri.parse(sDefaultPath).getPathSegments();
                  File file;
                  if ((segments == null) || (segments.isEmpty())) {
                    file = new File(sDefaultPath).getParentFile();
                  } else {
                    file = new File((String)segments.get(0));
                  }

                  // An unreadable target, or any exception while building it, falls back to the
                  // storage directory itself.
                  if (file.canRead())
                    newPath = file.getAbsolutePath();
                  else
                    newPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
                catch (Exception ex)
                {
                  newPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
                // This jump is treated as moving forward: the current first visible position is
                // pushed and the new listing starts at position 0.
                explore.pushPosition(explore.listView2.getFirstVisiblePosition());
                nPos = 0;
              } else {
                // Going back pops the most recently pushed scroll position, and bBack tells
                // navigateTo the move is backwards.
                bBack = true;
                nPos = explore.popPosition();
                newPath = previousPath;
              }

            } else {
              // The child path is the current path plus the name plus a slash. For example,
              // "/sdcard/" and "Download" give "/sdcard/Download/". The plain concatenation
              // assumes getCurrentPath already ends with a slash.
              newPath = new StringBuilder(String.valueOf(explore.fileBrowserState.getCurrentPath())).append(entry.getName()).append("/").toString();
              explore.pushPosition(explore.listView2.getFirstVisiblePosition());
              nPos = 0;
            }

            if (DebugLog.logToFileEnabled)
            {
              new StringBuilder("setOnItemClickListener - click Folder, folderPath=[").append(newPath).append("], getName=[").append(entry.getName()).append("]");
              DebugLog.getPendingLogCount();
            }

            // All three routes arrive here with the new path, the direction flag and the scroll
            // position to show.
            explore.navigateTo(newPath, bBack, nPos);
          }
          break;

        default:
          break;
      }
    }
  }
}
