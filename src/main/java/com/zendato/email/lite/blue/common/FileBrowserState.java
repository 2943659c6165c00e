/*
 * Backs a file picker: the list itself holds the entries of the folder being shown, with a ".."
 * entry first, then directories, then files, each group sorted. filesByDir remembers picked files
 * as folder path to a map of file name to AttachmentFile, so picks survive moving between folders
 * and show as selected when a folder is listed again. navigateTo lists a folder and, on success,
 * pushes the previous path onto pathStack for goBack. collectFiles flattens the picks, and
 * resetCache or clearSelection drops them.
 */
package com.zendato.email.lite.blue.common;

import com.zendato.email.lite.blue.common.file.AttachmentFile;
import com.zendato.email.lite.blue.common.file.DirectoryEntry;
import com.zendato.email.lite.blue.common.file.FileEntry;
import com.zendato.email.lite.blue.provider.AttachmentIcons;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public final class FileBrowserState extends ArrayList {

	/**
	 * Path of the listed folder; navigateTo always stores it ending in "/". It is null until the
	 * first navigation.
	 */
	private String currentPath;
	/**
	 * Earlier folders with the most recent on top; a path is pushed only when navigation moves to
	 * a different folder.
	 */
	private Stack pathStack;
	/**
	 * Keyed by the normalized path navigateTo uses, so addFile must be given that same form for
	 * listDirectory to mark picks as selected.
	 */
	public HashMap filesByDir;

	public FileBrowserState() {
		this.currentPath = null;
		this.pathStack = new Stack();
		this.filesByDir = new HashMap();
	}

	/**
	 * Empties each inner map before dropping the outer map, then clears the back stack too.
	 */
	public final void resetCache() {
		if (!this.filesByDir.isEmpty()) {
			Iterator localIterator = this.filesByDir.keySet().iterator();
			while (localIterator.hasNext()) {
				HashMap localHashMap = (HashMap) this.filesByDir.get(localIterator.next());
				localHashMap.clear();
			}
			this.filesByDir.clear();
		}
		if (!this.pathStack.isEmpty())
			this.pathStack.clear();
	}

	public final void clearPathStack() {
		this.pathStack.clear();
	}

	public final void addFile(String paramString, AttachmentFile paramAttachmentFile) {
		// The first pick in a folder creates its map; a later file with the same name in that
		// folder is ignored and the first object is kept.
		if (!this.filesByDir.containsKey(paramString)) {
			HashMap localHashMap2 = new HashMap();
			localHashMap2.put(paramAttachmentFile.name, paramAttachmentFile);
			this.filesByDir.put(paramString, localHashMap2);
			return;
		}
		HashMap localHashMap1 = (HashMap) this.filesByDir.get(paramString);
		if (!localHashMap1.containsKey(paramAttachmentFile.name))
			localHashMap1.put(paramAttachmentFile.name, paramAttachmentFile);
	}

	/**
	 * Order follows HashMap iteration, so it matches neither the listing order nor the order in
	 * which files were picked.
	 */
	public final List collectFiles() {
		List localList = new ArrayList();
		Iterator localIterator = this.filesByDir.keySet().iterator();
		while (true) {
			if (!localIterator.hasNext())
				return localList;
			HashMap localHashMap = (HashMap) this.filesByDir.get(localIterator.next());
			if (localHashMap.isEmpty()) {
				continue;
			}
			Set localSet = localHashMap.keySet();
			Iterator localIterator2 = localSet.iterator();
			while (localIterator2.hasNext())
				localList.add((AttachmentFile) localHashMap.get(localIterator2.next()));
		}
	}

	public final void clearSelection() {
		Iterator localIterator = iterator();
		while (true) {
			if (!localIterator.hasNext()) {
				this.filesByDir.clear();
				return;
			}
			FileEntry localFileEntry = (FileEntry) localIterator.next();
			// Only type 1 entries are cast to AttachmentFile; directory entries are skipped.
			if (localFileEntry.getType() != 1)
				continue;
			((AttachmentFile) localFileEntry).selected = false;
		}
	}

	public final boolean isCacheEmpty() {
		// Returns true when no folder has picks, including folders whose maps exist but are empty.
		if (!this.filesByDir.isEmpty()) {
			Iterator localIterator = this.filesByDir.values().iterator();
			do {
				if (!localIterator.hasNext())
					return true;
			} while (((HashMap) localIterator.next()).isEmpty());
			return false;
		}
		return true;
	}

	private boolean listDirectory(String path) {
		AttachmentIcons.getInstance();
		// listFiles returns null when the path cannot be listed as a directory; then the current
		// list is left untouched and false is returned.
		File[] arrayOfFile = new File(path).listFiles();
		boolean currentPathHandled = false;
		if (arrayOfFile != null) {
			// The list is cleared only after a successful listing, so a failed navigation keeps
			// showing the old folder.
			clear();
			List directories = new ArrayList();
			List files = new ArrayList();
			for (int i = 0; i < arrayOfFile.length; i++) {
				File entry = arrayOfFile[i];
				// Entries that are not both readable and writable are left out of the listing.
				if (!entry.canRead() || !entry.canWrite()) {
					continue;
				}
				if (entry.isDirectory()) {
					DirectoryEntry localDirectoryEntry = new DirectoryEntry();
					localDirectoryEntry.name = entry.getName();
					directories.add(localDirectoryEntry);
					continue;
				}

				AttachmentFile localAttachmentFile;
				// Both branches build the same entry; empty files just get size 0 instead of their
				// length.
				if (entry.length() > 0L) {
					localAttachmentFile = new AttachmentFile();
					localAttachmentFile.absolutePath = entry.getAbsolutePath();
					localAttachmentFile.file = entry;
					localAttachmentFile.name = entry.getName();
					localAttachmentFile.size = entry.length();
					String localObject2 = AttachmentIcons.getExtension(localAttachmentFile.name);
					localAttachmentFile.iconIndex = AttachmentIcons.getIndexForExtension(localObject2);
					// Re-marks a file as picked when the same folder and name are already in
					// filesByDir.
					if ((this.filesByDir.containsKey(path))
							&& (((HashMap) this.filesByDir.get(path)).containsKey(localAttachmentFile.name))) {
						localAttachmentFile.selected = true;
					}
					files.add(localAttachmentFile);
				} else {
					localAttachmentFile = new AttachmentFile();
					localAttachmentFile.absolutePath = entry.getAbsolutePath();
					localAttachmentFile.file = entry;
					localAttachmentFile.name = entry.getName();
					localAttachmentFile.size = 0L;
					String localObject1 = AttachmentIcons.getExtension(localAttachmentFile.name);
					localAttachmentFile.iconIndex = AttachmentIcons.getIndexForExtension(localObject1);
					if ((this.filesByDir.containsKey(path))
							&& (((HashMap) this.filesByDir.get(path)).containsKey(localAttachmentFile.name)))
						localAttachmentFile.selected = true;
					files.add(localAttachmentFile);
				}
			}
			// Each group is sorted with the comparator its own entry class provides, and
			// directories are appended before files.
			Collections.sort(directories, new DirectoryEntry());
			Collections.sort(files, new AttachmentFile());
			addAll(directories);
			addAll(files);
			DirectoryEntry localDirectoryEntry = new DirectoryEntry();
			localDirectoryEntry.name = "..";
			// ".." is inserted at index 0 after sorting so it always stays at the top.
			add(0, localDirectoryEntry);
			currentPathHandled = true;
		}
		return currentPathHandled;
	}

	public final boolean navigateTo(String paramString, boolean paramBoolean) {
		String str = paramString;
		// Example: "" becomes "/", "/sdcard" becomes "/sdcard/", and "/sdcard/" stays as it is.
		if (str.length() == 0)
			str = "/";
		else if (!str.substring(str.length() - 1, str.length()).matches("/"))
			str = String.valueOf(str) + "/";

		if (DebugLog.logToFileEnabled) {
			new StringBuilder("setPath, pathFixed=[").append(str).append("], path=[").append(paramString)
					.append("]");
			DebugLog.getPendingLogCount();
		}

		boolean bool = listDirectory(str);
		// With paramBoolean true the folder is listed but currentPath and the stack stay
		// unchanged; a failed listing changes neither in any case.
		if (bool && !paramBoolean) {
			if ((this.currentPath != null) && (!str.equals(this.currentPath))) {
				this.pathStack.push(this.currentPath);
			}
			this.currentPath = str;
		}
		return bool;
	}

	public final boolean reloadCurrent() {
		// Needs currentPath to be set; because the target equals currentPath, nothing is pushed.
		return navigateTo(this.currentPath, false);
	}

	public final void setCurrentPath(String path) {
		this.currentPath = path;
	}

	public final String getCurrentPath() {
		return this.currentPath;
	}

	/**
	 * Only restores the path and does not list it, so the caller must still load it, for example
	 * with reloadCurrent, which will not push it again. Returns null when the stack is empty.
	 */
	public final String goBack() {
		String poppedPath = null;
		if (!this.pathStack.isEmpty()) {
			String path = (String) this.pathStack.pop();
			this.currentPath = path;
			poppedPath = path;
			if (DebugLog.logToFileEnabled) {
				new StringBuilder("setPath - Stack Pop, path=[").append(poppedPath).append("], StackSize=[")
						.append(this.pathStack.size()).append("]");
				DebugLog.getPendingLogCount();
			}
		}
		return poppedPath;
	}
}
