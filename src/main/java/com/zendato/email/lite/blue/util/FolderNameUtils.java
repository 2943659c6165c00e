/*
 * Extracts a folder's own name from its server path by cutting at the last delimiter; an empty
 * path or delimiter returns the path unchanged.
 */
package com.zendato.email.lite.blue.util;

import android.text.TextUtils;

/**
 * Names of server folders.
 */
public final class FolderNameUtils {

	private FolderNameUtils() {
	}

	/**
	 * The last part of a folder path, "Work" for "INBOX/Work" with the delimiter "/"; the whole
	 * path when it has no delimiter.
	 */
	public static String getDisplayName(String path, String delimiter) {
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(delimiter)) {
			return path;
		}
		int index = path.lastIndexOf(delimiter);
		// The whole delimiter is skipped, so "a::b" with "::" gives "b". A path ending in the
		// delimiter gives an empty name.
		return index >= 0 ? path.substring(index + delimiter.length()) : path;
	}
}
