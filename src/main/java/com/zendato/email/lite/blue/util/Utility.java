/*
 * Gathers stateless static helpers used across the app. Most are plain conversions: unique file
 * names made by a numeric suffix, byte sizes and counts as short labels, Long collections to and
 * from long arrays, and text quoting and URL encoding. encrypt and decrypt share one AES key,
 * derived in passwordKey from a constant, so a stored value is meant to be read back through
 * decrypt. Both log any failure and return null.
 */
package com.zendato.email.lite.blue.util;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;

import com.zendato.email.lite.blue.theme.DebugLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Small helpers shared by the screens, the tasks and the provider: task cancelling, file names,
 * sizes and counts, id lists, message and content ids, address quoting, user-info encoding and the
 * stored password encryption.
 */
public final class Utility {

	/** The key material of the stored passwords. */
	private static final String PASSWORD_KEY = "com.zendato.email.lite.blue.HostAuth";

	private Utility() {
	}

	/**
	 * Cancels a task that has not finished yet, interrupting it when it runs.
	 */
	public static void cancel(AsyncTask task) {
		// A finished task is left alone. cancel(true) lets a running task's thread be interrupted
		// and keeps a pending one from starting.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}

	public static boolean isRunning(AsyncTask task) {
		return task != null && task.getStatus() == AsyncTask.Status.RUNNING;
	}

	/**
	 * A file in the directory named like fileName whose name is not taken yet: "a.txt", then
	 * "a-1.txt", "a-2.txt"...
	 */
	public static File createUniqueFile(File directory, String fileName) {
		File file = new File(directory, fileName);
		if (!file.exists()) {
			return file;
		}
		String name = fileName;
		String extension = "";
		int dot = fileName.lastIndexOf('.');
		// dot > 0 keeps a name that starts with a dot, such as ".profile", whole, so its copies
		// are ".profile-1" and so on. "a.tar.gz" splits at the last dot into "a.tar" and ".gz".
		if (dot > 0) {
			name = fileName.substring(0, dot);
			extension = fileName.substring(dot);
		}
		// Counts up from 1 until a name is free: with a.txt and a-1.txt present, the result is
		// a-2.txt.
		for (int i = 1; ; i++) {
			file = new File(directory, name + "-" + i + extension);
			if (!file.exists()) {
				return file;
			}
		}
	}

	/**
	 * A size for display: "512B", "1.5KB", "2.3MB", "1.1GB".
	 */
	public static String formatSize(long size) {
		if (size < 1024L) {
			return size + "B";
		}
		if (size < 1024L * 1024L) {
			// Example: 1536 bytes gives 1.5KB. String.format uses the default locale, so the
			// decimal separator may be a comma.
			return String.format("%.1fKB", Float.valueOf(size / 1024f));
		}
		if (size < 1024L * 1024L * 1024L) {
			return String.format("%.1fMB", Float.valueOf(size / (1024f * 1024f)));
		}
		return String.format("%.1fGB", Float.valueOf(size / (1024f * 1024f * 1024f)));
	}

	/**
	 * A count for a badge: counts over 999 show as "999+".
	 */
	public static String formatCount(long count) {
		// Example: 1000 shows as 999+ and 999 as 999; negative counts are shown as they are.
		return count > 999L ? "999+" : String.valueOf(count);
	}

	/** The Long values of the collection as an array, in its order. */
	public static long[] toLongArray(Collection values) {
		long[] result = new long[values.size()];
		int i = 0;
		for (Iterator it = values.iterator(); it.hasNext(); i++) {
			// Every element must be a Long: any other type throws ClassCastException, and a null
			// element throws NullPointerException.
			result[i] = ((Long) it.next()).longValue();
		}
		return result;
	}

	public static List<Long> toList(long[] values) {
		List<Long> result = new ArrayList<Long>();
		// A null array gives an empty list, not null.
		if (values != null) {
			for (long value : values) {
				result.add(Long.valueOf(value));
			}
		}
		return result;
	}

	/** A new Message-ID value, "&lt;uuid@email.lite.blue.zendato.com&gt;". */
	public static String newUuid() {
		return "<" + UUID.randomUUID().toString() + "@email.lite.blue.zendato.com>";
	}

	/** A new Content-ID for an inline part. */
	public static String newContentId() {
		return UUID.randomUUID().toString().replace("-", "") + "@email.lite.blue.zendato.com";
	}

	/**
	 * The parent folder's path of a folder path with the given separator, or null for a top-level
	 * folder or an empty separator.
	 */
	public static String getParentPath(String path, String separator) {
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(separator)) {
			return null;
		}
		int index = path.lastIndexOf(separator);
		// index > 0 means a path that starts with the separator, such as "/a", has no parent.
		// "INBOX/Work/2" with "/" gives "INBOX/Work".
		return index > 0 ? path.substring(0, index) : null;
	}

	/** The text as an RFC 822 quoted string. */
	public static String quote(String text) {
		// Backslashes are escaped before quotes; in the other order, the backslash added before
		// each quote would itself be doubled. Example: a"b becomes "a\"b" including the outer
		// quotes.
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** The text of a quoted string; text that is not quoted is returned as it is. */
	public static String unquote(String text) {
		if (text != null && text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
			// The length check keeps a lone quote character from counting as both the opening and
			// the closing quote.
			return text.substring(1, text.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
		}
		return text;
	}

	/** URL-encodes a part of a store URI's user info (the user name or the password). */
	public static String encodeUserInfo(String text) {
		try {
			// URLEncoder turns a space into + and characters such as @ or : into %XX escapes, so a
			// user name or password cannot split the user info.
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/** The reverse of encodeUserInfo. */
	public static String decodeText(String text) {
		try {
			// A malformed escape, such as a lone %, makes URLDecoder throw
			// IllegalArgumentException; the input is then returned undecoded.
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		} catch (IllegalArgumentException e) {
			return text;
		}
	}

	/** A date and time for display, in the default locale's short style. */
	public static String getDateTimeString(Date date) {
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date);
	}

	/** True when the field holds text other than blanks. */
	public static boolean hasText(EditText field) {
		// Text made only of spaces counts as empty because of the trim.
		return field != null && field.getText().toString().trim().length() > 0;
	}

	/**
	 * Encrypts a password for the HOSTAUTH table. null and "" are stored as they are.
	 */
	public static String encrypt(String text) {
		if (TextUtils.isEmpty(text)) {
			// Empty input never reaches the cipher, and decrypt likewise passes an empty stored
			// value through unchanged.
			return text;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, passwordKey());
			// The result is Base64 with no line breaks, so it fits in one text column; decrypt
			// decodes it with the same flag.
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			DebugLog.error("Utility", "encrypt - Exception=[" + e.getMessage() + "]", e);
			// A caller that stores this result writes null in place of the password.
			return null;
		}
	}

	/**
	 * Decrypts a password stored by encrypt. null and "" are returned as they are.
	 */
	public static String decrypt(String text) {
		if (TextUtils.isEmpty(text)) {
			return text;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, passwordKey());
			return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			DebugLog.error("Utility", "decrypt - Exception=[" + e.getMessage() + "]", e);
			// Bad Base64, wrong padding or a wrong key all land here and give null, which a caller
			// cannot tell apart from a stored null.
			return null;
		}
	}

	private static SecretKeySpec passwordKey() throws Exception {
		// The key is the first 16 bytes of the SHA-256 digest of the constant, an AES-128 key. It
		// is the same on every call, so encrypt and decrypt agree.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(PASSWORD_KEY.getBytes("UTF-8"));
		byte[] key = new byte[16];
		System.arraycopy(digest, 0, key, 0, key.length);
		return new SecretKeySpec(key, "AES");
	}
}
