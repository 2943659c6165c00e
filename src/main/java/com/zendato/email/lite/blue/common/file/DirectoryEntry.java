/*
 * Directory row of a listing, reporting type 0; the class may be subclassed, but getType and
 * compare are final.
 */
package com.zendato.email.lite.blue.common.file;

import java.util.Comparator;

/**
 * A directory of a listing; also its own comparator, by name ignoring case.
 */
public class DirectoryEntry extends FileEntry implements Comparator {
	/** The full path, where the listing keeps it (the download folder list). */
	public String path;

	@Override
	public final int getType() {
		return 0;
	}

	@Override
	public final int compare(Object first, Object second) {
		// Both arguments must be DirectoryEntry or the casts throw.
		return ((DirectoryEntry)first).name.compareToIgnoreCase(((DirectoryEntry)second).name);
	}
}
