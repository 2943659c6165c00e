/*
 * Loads a thumbnail for one file in the attachment explorer and shows it in the visible row whose
 * filePath matches the key. In the background it first looks up the file in the MediaStore image
 * table and asks for a mini thumbnail, and if that does not finish it decodes the file itself. A
 * bitmap is stored in the explorer's thumbnail cache under the key, and onSuccess then finds the
 * matching row on screen.
 */
package com.zendato.email.lite.blue.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.BitmapLoader;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.FileExploreListItem;

import java.io.File;

// ------------------------------------------------------------------
// サムネイル取得用タスク
// ------------------------------------------------------------------
final class ThumbnailLoadTask
    extends BackgroundTask {

    /**
     * Explorer that provides the list view, content resolver, thumbnail size and cache.
     */
    final MailFileAttachExplore explorer;
    /**
     * File path that identifies both the cache entry and the target row.
     */
    private String key = null;
    private File file = null;

    @Override
    protected final Object doInBackground() {
        return loadThumbnail();
    }

    @Override
    protected final void onSuccess(Object result_) {
        // A null result, from a failed or skipped load, leaves the rows untouched.
        Bitmap thumbnail = (Bitmap)result_;
        if (thumbnail != null) {
            try {
                // Only rows currently attached to the list are searched; if the file's row has
                // scrolled away, nothing is shown, but the cached bitmap stays stored.
                int cnt_ = explorer.listView2.getChildCount();
                for (int i = 0; i < cnt_; i++) {
                    FileExploreListItem view =
                        (FileExploreListItem)explorer.listView2.getChildAt(i);
                    if (key.equals(view.filePath)) {
                        view.setThumbnail(thumbnail);
                        break;
                    }
                }
            }
            catch (Exception ex) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error("MailFileAttachExplore",
                        "ThumbnailTask.onSuccess - " +
                        "Exception=" +
                        ex.getMessage(),
                        ex
                        );
                }
            }
        }
    }

    public ThumbnailLoadTask(
            MailFileAttachExplore explorer, TaskContext context,
            String key,
            File file) {
        // The task context goes to BackgroundTask, which drives doInBackground and onSuccess.
        super(context);
        this.explorer = explorer;
        this.key = key;
        this.file = file;
    }

    private Bitmap loadThumbnail() {
        Bitmap matchedBitmap = null;

        try {

            // まずはMediaStoreからの取得を試みる
            Cursor cursor = null;
            try {
                String filePath = file.getAbsolutePath();
                ContentResolver resolver = explorer.getContentResolver();
                // Selects only the _ID of image rows whose DATA column equals the file's absolute
                // path.
                cursor = resolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=?",
                    new String[] {filePath},
                    null);
                if (cursor != null && cursor.moveToFirst()) {
                    // The first match's id is used; any further rows for the same path are
                    // ignored.
                    long mediaID = cursor.getLong(0);
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.warn("MailFileAttachExplore",
                            "ThumbnailTask.doInBackground - " +
                            "Find ThumbBitmap, " +
                            "mediaID=" +
                            mediaID +
                            ", mediaDATA=" +
                            filePath);
                    }

                    // サムネイルの取得を試みる
                    matchedBitmap = MediaStore.Images.Thumbnails.getThumbnail(
                        resolver, mediaID, MediaStore.Images.Thumbnails.MINI_KIND, null);

                    // キャッシュが無い場合はファイルからの読み込みに進む
                    if (matchedBitmap != null && explorer.thumbnailCache != null) {
                        explorer.thumbnailCache.put(key, matchedBitmap);
                        return matchedBitmap;
                    }
                }
            }
            catch (Exception ex) {
                if (DebugLog.logToFileEnabled) {
                    DebugLog.error("MailFileAttachExplore",
                        "ThumbnailTask.doInBackground - " +
                        "Exception=" +
                        ex.getMessage(),
                        ex
                        );
                }
            }
            finally {
                // The cursor is closed even when the cached thumbnail is returned early from
                // inside the try.
                if (cursor != null) {
                    cursor.close();
                }
            }

            // MediaStoreから取得できなければファイルから直接読み込む
            matchedBitmap = BitmapLoader.loadBitmap(
                    explorer.thumbnailWidth * explorer.thumbnailHeight * 4,
                    file,
                    explorer.getContentResolver());
            if (matchedBitmap != null && explorer.thumbnailCache != null) {
                explorer.thumbnailCache.put(key, matchedBitmap);
                return matchedBitmap;
            }

        }
        catch (Exception ex) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailFileAttachExplore",
                    "ThumbnailTask.doInBackground - " +
                    "Exception=" +
                    ex.getMessage(),
                    ex
                    );
            }
        }
        return null;
    }

}
