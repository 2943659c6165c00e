package com.zendato.email.lite.blue.activity;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.adapter.CursorViewBinder;
import com.zendato.email.lite.blue.mail.Address;
import com.zendato.email.lite.blue.view.MessageListItem;

final class ScrollListener implements CursorViewBinder {
    final MailMessageThreadListFragment fragment;

    ScrollListener(MailMessageThreadListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void release() {
        // Rows bound after this point check again for the selected message so its checked state is
        // restored.
        fragment.needsReselect = true;
    }

    /**
     * Create and return a new empty view for an item in the list.
     * @param parent The parent view.
     * @return Returns the new view.
     */
    @Override
    public final View newView(ViewGroup parent) {
        return fragment.inflater.inflate(R.layout.cell_message_list_item, parent, false);
    }

    /**
     * Binds together the elements of the cursor that is pointing to the data we need,
     * and the views created in newView, so that they can be seen on the display.
     * This also caches some of the data in the view.
     * @param view The view to populate with data, created by newView().
     * @param context A context (used for formatting the date)
     * @param cursor A cursor, positioned to the item of interest.
     */
    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        MessageListItem itemView = (MessageListItem) view;

        // Cursor columns are read by fixed index, so they must match the projection of the query
        // that fills the adapter.
        itemView.messageId = cursor.getLong(0);
        itemView.accountId = cursor.getLong(1);
        itemView.mailboxId = cursor.getLong(2);
        itemView.read = cursor.getInt(10) == 1;
        itemView.favorite = cursor.getInt(11) == 1;
        itemView.flags = cursor.getInt(13);
        itemView.previewType = cursor.getInt(9);
        itemView.subject = cursor.getString(7);
        itemView.draftInfo = cursor.getString(18);
        itemView.threadCount = cursor.getInt(17);
        itemView.selected = fragment.isMessageSelected(itemView.messageId);
        itemView.applyPreferences(fragment.preferences, fragment.selectionMode);

        int position = cursor.getPosition();
        // Only the first bound row matching selectedItemId is rechecked; the flag is then cleared
        // so later binds skip this.
        if (fragment.needsReselect && (itemView.messageId == fragment.selectedItemId)) {
        	fragment.needsReselect = false;
        	fragment.messageList.setItemChecked(position, true);
        	fragment.checkedPosition = position;
        }

        if (itemView.selected) {
            itemView.checkboxView.setImageDrawable(fragment.checkboxOn);
        } else{
            itemView.checkboxView.setImageDrawable(fragment.checkboxOff);
        }

        if (itemView.statusView != null) {
            itemView.setReadStateIcons(fragment.starIcon, fragment.unreadIcon);
		}
		// Forwarded and replied state icons
		if ((itemView.flags & 0x80000) != 0) {
			itemView.replyStateView.setVisibility(View.VISIBLE);
			// Theme type 0 uses the top variants of the icons.
			itemView.replyStateView.setBackgroundDrawable(itemView.themeType == 0 ? fragment.forwardTopIcon : fragment.forwardIcon);
		} else if ((itemView.flags & 0x40000) != 0) {
            itemView.replyStateView.setVisibility(View.VISIBLE);
            itemView.replyStateView.setBackgroundDrawable(itemView.themeType == 0 ? fragment.replyTopIcon : fragment.replyIcon);
        } else {
            itemView.replyStateView.setVisibility(View.GONE);
        }

        if (itemView.senderView != null) {
            String from = cursor.getString(6);
            itemView.senderView.setText(from);
        }

		if (itemView.recipientTypeView != null) {
			int toOrCc = -1;

			// 0: TO, 1: CC, -1(default): All others
			String accountRecipient = cursor.getString(4);
			// Recipient matching is done only when previews are shown and the account address is
			// known; otherwise the icon is hidden.
			if (fragment.showPreview && !TextUtils.isEmpty(accountRecipient)) {
				String to = cursor.getString(14);
				Address[] recipientsTo = Address.parse(to);
				// Matching ignores case, and TO is checked before CC, so an address in both shows
				// as TO.
				for (Address address : recipientsTo) {
					if (!TextUtils.isEmpty(address.getAddress())) {
						if (accountRecipient.equalsIgnoreCase(address.getAddress())) {
							toOrCc = 0;
							break;
						}
					}
				}
				if (toOrCc == -1) {
					String cc = cursor.getString(15);
					Address[] recipientsCc = Address.parse(cc);
					for (Address address : recipientsCc) {
						if (!TextUtils.isEmpty(address.getAddress())) {
							if (accountRecipient.equalsIgnoreCase(address.getAddress())) {
								toOrCc = 1;
								break;
							}
						}
					}
				}
			}

			switch (toOrCc) {
				case 0 : {
					itemView.recipientTypeView.setVisibility(View.VISIBLE);
					itemView.recipientTypeView.setBackgroundDrawable(fragment.toRecipientIcon);
					break;
				}
				case 1 : {
					itemView.recipientTypeView.setVisibility(View.VISIBLE);
					itemView.recipientTypeView.setBackgroundDrawable(fragment.ccRecipientIcon);
					break;
				}
				default : {
					// This tests the whole row's visibility, not the icon's, before hiding it.
					if (itemView.getVisibility() != View.GONE) {
						itemView.recipientTypeView.setVisibility(View.GONE);
					}
					break;
				}
			}
		}

        if (itemView.subjectView != null) {
            itemView.subjectView.setText(itemView.subject);
        }

        // Thread count badge
		if (itemView.threadCount > 1) {
	        itemView.threadCountView.setVisibility(View.VISIBLE);
	        itemView.threadCountView.setText(Integer.toString(itemView.threadCount));
		} else {
            itemView.threadCountView.setVisibility(View.GONE);
        }

        if (itemView.dateView != null) {
            String text = DateUtils.getRelativeTimeSpanString(context, cursor.getLong(8)).toString();
            itemView.dateView.setText(text);
        }

        if (itemView.indicatorView != null) {
        	boolean showAttachments = cursor.getInt(12) != 0;
        	// Priority comes from the same flags column (13) that sets itemView.flags.
        	boolean priorityHigh = (cursor.getInt(13) & 0x200000) != 0;
            itemView.indicatorView.setCompoundDrawablesWithIntrinsicBounds(priorityHigh ? fragment.importantIcon : null, null, showAttachments ? fragment.attachmentIcon : null, null);
        }

        // Only preview types 1 and 2 fill the preview; for other types, or an empty preview, the
        // recycled view keeps its old text.
        if ((itemView.previewType == 1) || (itemView.previewType == 2)) {
            String preview = cursor.getString(16);
            if ((null != preview) && (preview.length() > 0)) {
                // A trailing newline is appended to the preview text.
                preview = new StringBuilder().append(preview).append("\n").toString();
                itemView.previewView.setText(preview);
            }
        }
    }
}
