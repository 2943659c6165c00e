/*
 * Deletes the files selected in the attachment explorer when it receives message code 1, then
 * leaves edit mode and tells the explorer which paths were handled. An empty selection does
 * nothing, and edit mode stays as it was.
 */
package com.zendato.email.lite.blue.activity;

import android.os.Handler;
import android.os.Message;

import com.zendato.email.lite.blue.common.file.AttachmentFile;

import java.util.List;

// ------------------------------------------------------------------
// ファイル削除ハンドラ
// ------------------------------------------------------------------
final class FileDeleteHandler
    extends Handler {

    /**
     * Explorer that owns the selection state and the list that is refreshed after deleting.
     */
    final MailFileAttachExplore explorer;

    private FileDeleteHandler(MailFileAttachExplore explorer) {
        super();
        this.explorer = explorer;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    FileDeleteHandler(MailFileAttachExplore explorer, byte unused) {
        this(explorer);
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                List<AttachmentFile> selectedList = explorer.fileBrowserState.collectFiles();
                if (!selectedList.isEmpty()) {
                    // ファイル削除
                    int i = 0;
                    // Paths are recorded before each delete, so the array also lists files that
                    // were already missing or could not be removed.
                    String[] deletedFiles = new String[selectedList.size()];
                    for (AttachmentFile selectedFile : selectedList) {
                        deletedFiles[i++] = selectedFile.file.getAbsolutePath();
                        if (selectedFile.file.exists()) {
                            if (!selectedFile.file.delete()) {
                                // When an immediate delete fails, the file is scheduled for
                                // removal when the JVM exits.
                                selectedFile.file.deleteOnExit();
                            }
                        }
                    }
                    // Selection is cleared before edit mode is turned off and the callback runs,
                    // so neither of them sees the old selection.
                    explorer.fileBrowserState.clearSelection();

                    explorer.setEditMode(false);
                    explorer.onFilesDeleted(
                    	explorer.fileBrowserState.getCurrentPath(),
                        deletedFiles);
                }
                break;
            default:
                break;
        }
    }
}
