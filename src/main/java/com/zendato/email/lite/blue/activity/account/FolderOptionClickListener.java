/*
 * Handles the folder option screen's title-bar buttons. Left cancels through the fragment's
 * listener. Right checks how many folders are checked and reports their ids. The two title views
 * post scrolls to the bottom or top of the list. A count over the mode's limit shows a message
 * dialog instead of reporting.
 */
package com.zendato.email.lite.blue.activity.account;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.provider.EmailContent.HostAuth;
import com.zendato.email.lite.blue.view.DialogFactory;

final class FolderOptionClickListener implements View.OnClickListener {

	final MailAccountSetupOptionFolderFragment fragment;

	FolderOptionClickListener(MailAccountSetupOptionFolderFragment aFragment) {
		fragment = aFragment;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_title_left:
			if (fragment.listener != null) {
				fragment.listener.onCancel();
			}
			break;

		case R.id.btn_title_right: {
			long[] selected = MailAccountSetupOptionFolderFragment
					.toLongArray(fragment.initialIds);
			if (fragment.multiSelect) {
				// With five or more folders, only the receive host decides. A match with the fixed
				// IMAP host shows the five-folder message, and any other host reports the
				// selection. Fewer than five are checked against maxItems instead.
				if (selected.length >= 5) {
					HostAuth hostAuth = HostAuth.restoreHostAuthWithId(fragment.account.hostAuthKeyRecv);
					if (hostAuth != null) {
						Uri uri = Uri.parse(hostAuth.getStoreUri());
						String host = uri.getHost();
						if (host.trim().equalsIgnoreCase("imap.gmail.com")) {
							String strMessage = fragment.getString(
									R.string.message_notify_over_push_folder_gmail_fmt, 5);
							Dialog dialog = DialogFactory.messageDialog(fragment.activity,
									null, strMessage, 0xFF000000L, null);
							dialog.show();
							break;
						}
					}
				} else if (selected.length >= fragment.maxItems) {
					String strMessage = fragment.getString(
							R.string.message_notify_over_push_folder_gmail_fmt, 50);
					Dialog dialog = DialogFactory.messageDialog(fragment.activity,
							null, strMessage, 0xFF000000L, null);
					dialog.show();
					break;
				}
			} else {
				// In single-select mode, reaching maxItems blocks the report; for example,
				// maxItems 10 with 10 folders checked shows the poll-folder message.
				if (selected.length >= fragment.maxItems) {
					String strMessage = fragment.getString(
							R.string.message_notify_over_poll_folder_fmt, fragment.maxItems);
					Dialog dialog = DialogFactory.messageDialog(fragment.activity,
							null, strMessage, 0xFF000000L, new DialogDismissListener(this));
					dialog.show();
					break;
				}
			}

			if (fragment.listener != null)
				fragment.listener.onFoldersSelected(selected);
			break;
		}

		case R.id.title_view_right:
			fragment.folderList.post(new FolderListScrollBottom(this));
			break;

		case R.id.title_view_left:
			fragment.folderList.post(new FolderListScrollTop(this));
			break;
		}
	}
}
