/*
 * Base of the listing rows: subclasses supply the type, and getDisplayName may be overridden while
 * getName cannot.
 */
package com.zendato.email.lite.blue.common.file;

/**
 * One row of a folder listing: a directory (type 0) or a file (type 1).
 */
public abstract class FileEntry {
	public String name;

	public abstract int getType();

	public final String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}
}
