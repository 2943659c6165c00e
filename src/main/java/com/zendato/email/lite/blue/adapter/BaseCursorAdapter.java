/*
 * Feeds a filtering list of contact e-mail matches. The adapter framework calls
 * runQueryOnBackgroundThread with the typed text off the main thread, and bindView then fills each
 * two-line row from the returned cursor.
 */
package com.zendato.email.lite.blue.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

/**
 * Suggests recipients from the contacts' e-mail addresses matching the typed text. Its rows have
 * the columns of addressColumns: the row id, the display name and the address.
 */
public abstract class BaseCursorAdapter extends ResourceCursorAdapter {

	protected static final String[] addressColumns = {
		ContactsContract.CommonDataKinds.Email._ID,
		ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
		ContactsContract.CommonDataKinds.Email.ADDRESS
	};

	protected final ContentResolver contentResolver;

	public BaseCursorAdapter(Activity activity) {
		// Starts with no cursor, so nothing shows until a filter query returns one; the built-in
		// two-line row supplies text1 and text2.
		super(activity, android.R.layout.simple_list_item_2, null, 0);
		this.contentResolver = activity.getContentResolver();
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// Null text is sent as an empty filter; the text is URI-encoded so characters such as '/'
		// stay inside the one path segment.
		Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI,
				Uri.encode(constraint == null ? "" : constraint.toString()));
		return this.contentResolver.query(uri, addressColumns, null, null, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(1));
		((TextView) view.findViewById(android.R.id.text2)).setText(cursor.getString(2));
	}
}
