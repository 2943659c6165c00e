/*
 * File row of a listing, reporting type 1 and carrying its path, size, icon index and a selection
 * flag.
 */
package com.zendato.email.lite.blue.common.file;

import java.io.File;
import java.util.Comparator;

/**
 * A file of a listing, which can be selected for attaching; also its own comparator, by name.
 */
public final class AttachmentFile extends FileEntry implements Comparator {
	public String absolutePath;
	public File file;
	public long size;
	public int iconIndex;
	public boolean selected;

	@Override
	public final int getType() {
		return 1;
	}

	public final String getAbsolutePath() {
		return absolutePath;
	}

	@Override
	public final int compare(Object first, Object second) {
		// Both arguments must be AttachmentFile or the casts throw ClassCastException; names
		// compare ignoring case.
		return ((AttachmentFile)first).name.compareToIgnoreCase(((AttachmentFile)second).name);
	}
}
