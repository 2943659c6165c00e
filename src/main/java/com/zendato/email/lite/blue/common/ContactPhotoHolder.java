/*
 * Looks up an address in the contacts' e-mail rows, takes the contact id of the first match and
 * decodes that contact's photo stream into bitmap. A holder always comes back, even when the query
 * or the decoding fails.
 */
package com.zendato.email.lite.blue.common;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.zendato.email.lite.blue.theme.DebugLog;

import java.io.InputStream;

/**
 * The contact photo of an e-mail address, looked up in the contacts; bitmap is null when the
 * address belongs to no contact or the contact has no photo.
 */
public final class ContactPhotoHolder {

	public Bitmap bitmap = null;

	private ContactPhotoHolder() {
	}

	public static ContactPhotoHolder load(Context context, String emailAddress) {
		ContactPhotoHolder holder = new ContactPhotoHolder();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Email.CONTACT_ID },
					ContactsContract.CommonDataKinds.Email.ADDRESS + "=?", new String[] { emailAddress }, null);
			// When several contacts share the address, only the first row's contact is used; a
			// null or empty cursor leaves bitmap null.
			if (cursor != null && cursor.moveToFirst()) {
				Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0));
				InputStream stream = ContactsContract.Contacts.openContactPhotoInputStream(resolver, contactUri);
				if (stream != null) {
					try {
						holder.bitmap = BitmapFactory.decodeStream(stream);
					} finally {
						stream.close();
					}
				}
			}
		} catch (Exception e) {
			// Failures are swallowed: they are logged only when file logging is on, and the caller
			// just sees a null bitmap.
			if (DebugLog.logToFileEnabled)
				DebugLog.error("ContactPhotoHolder", "load - Exception=[" + e.getMessage() + "]", e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return holder;
	}
}
