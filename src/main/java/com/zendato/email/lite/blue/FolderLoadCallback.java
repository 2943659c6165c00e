/*
 * The per-folder method runs off the UI thread, so it must not touch views; the list method may.
 */
package com.zendato.email.lite.blue;

import java.util.List;

/**
 * Told by FolderLoadTask about each folder as it is read (background thread) and about the whole
 * list once it is built (UI thread).
 */
public interface FolderLoadCallback {
	void onFolderLoaded(FolderItem folder);

	void onFoldersLoaded(List folders);
}
