/*
 * Fills a recycled or newly inflated MessageListItem row from the adapter's MessageItem at a
 * position. It copies the data fields into the view first, because bind, updateUnreadIcon and the
 * flag tests read them from the view. It then sets the selection, answered or forwarded,
 * recipient, attachment and preview visuals. Each visual is set on every path so a reused view
 * keeps nothing from its earlier row. It also restores a pending list selection the first time the
 * row with selectedMessageId is bound.
 */
package com.zendato.email.lite.blue.activity;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListAdapter;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;
import com.zendato.email.lite.blue.mail.EmailAddress;
import com.zendato.email.lite.blue.view.MessageListItem;

final class MessageListRowBinder implements ItemViewFactory{
  private final MailMessageQueryListFragment fragment;

  MessageListRowBinder(MailMessageQueryListFragment f){
    fragment = f;
  }

  @Override
  public final View createItemView(ListAdapter listAdapter, int
      position, View convertView) {
    // convertView is reused when given; otherwise a new row is inflated with no parent.
    MessageListItem messageView = (MessageListItem)convertView;
    if (messageView == null) {
      messageView = (MessageListItem)fragment.layoutInflater.inflate(R.layout.cell_message_list_item, null);
    }
    // Copy the row data into the public fields of the messageView
    final MessageItem item = (MessageItem)fragment.adapter.getItem(position);
    messageView.messageId = item.id;
    messageView.threadId = item.accountId;
    messageView.timestamp = item.messageId;
    messageView.read = item.read;
    messageView.unread = item.favorite;
    messageView.flags = item.syncState;
    messageView.status = item.attachmentCount;
    messageView.subject = item.ccList;
    // Selection comes from the fragment's set, not from the recycled view, so scrolling never
    // shows a stale check mark.
    messageView.selected = fragment.isSelected(item.id);

    messageView.bind(fragment.preferences, fragment.selectionMode);
    // Per-row account colors are applied only when the fragment's accountId is -1.
    if (fragment.accountId == -1) {
      messageView.setAccountColor(item.flags);
    }
    // Restore the pending selection on the matching row
    if (fragment.pendingSelection && messageView.messageId == fragment.selectedMessageId) {
      fragment.clearPendingSelection();
      if (fragment.highlightSelected) {
        fragment.listView.setItemChecked(position, true);
      }
      fragment.selectedPosition = position;
    }
    // indicate that it is selected or unselected
    if (messageView.selected) {
      messageView.selectedIcon.setImageDrawable(fragment.checkedDrawable);
    } else {
      messageView.selectedIcon.setImageDrawable(fragment.uncheckedDrawable);
    }
    messageView.updateUnreadIcon(fragment.readIconDrawable, fragment.starIconDrawable);
    // Set the answered/forwarded icon state
    if ((messageView.flags & 0x80000) != 0) {
      messageView.answeredIcon.setVisibility(View.VISIBLE);
      messageView.answeredIcon.setBackgroundDrawable(messageView.previewLines == 0 ? fragment.answeredCompactDrawable : fragment.answeredDrawable);
    } else if ((messageView.flags & 0x40000) != 0) {
      messageView.answeredIcon.setVisibility(View.VISIBLE);
      messageView.answeredIcon.setBackgroundDrawable(messageView.previewLines == 0 ? fragment.forwardedCompactDrawable : fragment.forwardedDrawable);
    } else {
      messageView.answeredIcon.setVisibility(View.GONE);
    }
    // For mailbox type 1, show the recipients instead of the sender
    String senderName = item.toList;
    // For mailbox type 1 the name comes from the addresses unpacked from item.bodyText. One
    // address shows its name, or the address when the name is empty. Three addresses show the
    // first one formatted with the count 2. None shows an empty string.
    if (fragment.mailboxType == 1) {
      EmailAddress[] emails = EmailAddress.unpack(item.bodyText);
      if (emails.length == 1) {
        senderName = !TextUtils.isEmpty(emails[0].getName()) ? emails[0].getName() : emails[0].getAddress();
      }else if (emails.length > 1) {
        String firstTo = !TextUtils.isEmpty(emails[0].getName()) ? emails[0]
            .getName() : emails[0].getAddress();
            senderName = fragment.getString(R.string.message_compose_display_name, firstTo, emails.length - 1);
      }else {
        senderName = "";
      }
    }
    messageView.senderNameText.setText(senderName);

    // recipientType stays -1 unless showRecipientIcons is on and item.subject is non-empty and
    // equals, ignoring case, an address in the bodyText list (0) or in the bodyHtml list (1).
    if (messageView.recipientIcon != null) {
      int recipientType = -1;
      final String accountName = item.subject;

      if ( fragment.showRecipientIcons
          && !TextUtils.isEmpty(accountName)) {
        EmailAddress[] emails = EmailAddress.unpack(item.bodyText);
        for (EmailAddress e : emails) {
          if (!TextUtils.isEmpty(e.getAddress())) {
            if (accountName.equalsIgnoreCase(e.getAddress())) {
              recipientType = 0;
              break;
            }
          }
        }
        // The second list is checked only when the account address was not found in the first;
        // type 1 is set when the account address is found in it.
        if (recipientType == -1) {
          EmailAddress[] ccEmails = EmailAddress.unpack(item.bodyHtml);
          for (EmailAddress e : ccEmails) {
            if (!TextUtils.isEmpty(e.getAddress())) {
              if (accountName.equalsIgnoreCase(e.getAddress())) {
                recipientType = 1;
                break;
              }
            }
          }
        }
      }

      switch (recipientType) {
      case 0:
        messageView.recipientIcon.setVisibility(View.VISIBLE);
        messageView.recipientIcon.setBackgroundDrawable(fragment.directRecipientDrawable);
        break;
      case 1:
        messageView.recipientIcon.setVisibility(View.VISIBLE);
        messageView.recipientIcon.setBackgroundDrawable(fragment.ccRecipientDrawable);
        break;
      default:
        // The icon is hidden only while the row itself is not GONE.
        if (messageView.getVisibility() != View.GONE) {
          messageView.recipientIcon.setVisibility(View.GONE);
        }
        break;
      }
    }
    if (messageView.subjectText != null) {
      messageView.subjectText.setText(messageView.subject);
    }
    // Hide the "thread count" box
    messageView.threadCountText.setVisibility(View.GONE);
    if (messageView.dateTimeText != null) {
      // There might be a time display, so reformat it
      String displayedDate = DateUtils.getRelativeTimeSpanString(fragment.context, item.timestamp).toString();
      messageView.dateTimeText.setText(displayedDate);
    }
    if (messageView.iconClipText != null) {
      // There might be an attachment, so reformat it
      boolean icon = item.hasAttachments;
      // The invitation icon goes on the left when syncState has bit 0x200000, and the attachment
      // icon goes on the right when hasAttachments is true; null clears a slot.
      boolean calendarIcon = (item.syncState & 0x200000) != 0;
      messageView.iconClipText.setCompoundDrawablesWithIntrinsicBounds(calendarIcon?fragment.invitationDrawable:null, null,
          icon?fragment.attachmentDrawable:null, null);
    }

    // Show the preview (snippet) of the message body text, if any
    messageView.previewText.setText("");
    if ((messageView.status == 1 || messageView.status == 2)&&
        item.serverUid != null &&
        item.serverUid.length()>0
        ) {
      messageView.previewText.setText(item.serverUid+'\n');
    } 
    return messageView;
  }
}
