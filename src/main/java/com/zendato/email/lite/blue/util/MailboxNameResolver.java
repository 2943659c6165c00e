/*
 * Maps the built-in mailbox types 0 to 5 to localized names, and types 0 to 3 to themed icons,
 * through one instance bound to the application context. Any other type has no name, so the
 * two-argument getDisplayName falls back to the caller's name, and it gets the plain folder icon.
 */
package com.zendato.email.lite.blue.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.ThemeManager;

/**
 * Names and icons of the mailbox types: 0 Inbox, 1 Sent, 2 Outbox, 3 Drafts, 4 Trash, 5 Junk.
 * Other types (the user's folders) have no name of their own.
 */
public final class MailboxNameResolver {

	private static MailboxNameResolver instance = null;

	private final Context context;

	private MailboxNameResolver(Context context) {
		// The application context lets the singleton outlive the screen that created it.
		this.context = context.getApplicationContext();
	}

	public static synchronized MailboxNameResolver getInstance(Context context) {
		if (instance == null) {
			instance = new MailboxNameResolver(context);
		}
		return instance;
	}

	/**
	 * The name of a mailbox type, or null for a type without one.
	 */
	public String getDisplayName(int type) {
		int resId;
		switch (type) {
		case 0:
			resId = R.string.mailbox_name_server_inbox;
			break;
		case 1:
			resId = R.string.mailbox_name_server_sent;
			break;
		case 2:
			resId = R.string.mailbox_name_server_outbox;
			break;
		case 3:
			resId = R.string.mailbox_name_server_drafts;
			break;
		case 4:
			resId = R.string.mailbox_name_server_trash;
			break;
		case 5:
			resId = R.string.mailbox_name_server_junk;
			break;
		default:
			// Returning null rather than a string is what lets the two-argument overload tell a
			// user folder from a built-in one.
			return null;
		}
		return this.context.getString(resId);
	}

	/**
	 * The name of a mailbox type, or the given name for a type without one.
	 */
	public String getDisplayName(int type, String name) {
		String typeName = getDisplayName(type);
		// Example: type 0 gives the Inbox string whatever name is passed, while type 12 with
		// "Work" gives "Work".
		return typeName != null ? typeName : name;
	}

	/**
	 * The icon of a mailbox type in the current theme.
	 */
	public Drawable iconFor(int type) {
		int resId;
		switch (type) {
		case 0:
			// Only Inbox to Drafts pass through ThemeManager.getResource; Trash, Junk and user
			// folders all fall to the unthemed folder icon.
			resId = ThemeManager.getResource(R.drawable.ic_account_list_inbox);
			break;
		case 1:
			resId = ThemeManager.getResource(R.drawable.ic_account_list_all_sent);
			break;
		case 2:
			resId = ThemeManager.getResource(R.drawable.ic_account_list_all_outbox);
			break;
		case 3:
			resId = ThemeManager.getResource(R.drawable.ic_account_list_all_drafts);
			break;
		default:
			resId = R.drawable.icon_folder;
			break;
		}
		return this.context.getResources().getDrawable(resId);
	}
}
