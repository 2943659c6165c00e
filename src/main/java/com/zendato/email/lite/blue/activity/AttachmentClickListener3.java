/*
 * Routes a click on an attachment row to the right action, keyed on the attachment held in the
 * view's tag, which must be set because it is dereferenced without a null check. Status 1 goes
 * through a download-complete check and may show a confirm dialog, the calendar viewer, the stored
 * file or an open popup. Other statuses either download, show a download popup or open the content
 * URI. Each popup is kept in fragment.attachmentMenu and paired with a dismiss listener that
 * clears that field.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;
import android.widget.Toast;

import com.zendato.email.lite.blue.InoMail;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.mail.mime.MimeUtility;
import com.zendato.email.lite.blue.view.DialogFactory;
import com.zendato.email.lite.blue.view.OpenFolderPopup;

final class AttachmentClickListener3 implements View.OnClickListener {
    AttachmentClickListener3(MailMessageViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AttachmentRowHolder attachment = (AttachmentRowHolder) view.getTag();
        // In two-pane mode popups anchor to the clicked row, otherwise to the fragment's root
        // view.
        final View anchorView = fragment.twoPane ? view : fragment.getView();

        if (attachment.status == -1) {
            // Storage is not mounted
            Toast.makeText(fragment.activity, "Unmount sdcard", Toast.LENGTH_SHORT).show();
        } else if (attachment.status == 1) {
            // Until the message reports flagLoaded 1 a dialog asks first; its listener receives
            // anchorView as its item view and the clicked row as its anchor.
            if (fragment.message.flagLoaded != 1) {
                DialogFactory.messageDialogFromResource(fragment.activity,
                        R.string.message_not_complete_download_question, 4278190335L,
                        new DownloadConfirmListener(this, anchorView, attachment, view)).show();
            } else if (MimeUtility.mimeTypeMatches(attachment.mimeType,
                    InoMail.calendarMimeTypes) && attachment.downloaded) {
                MailCalendarEventViewActivity.start(fragment.activity, fragment.titleText,
                        attachment.accountId, attachment.partId);
            } else if (attachment.isStored(fragment.attachmentStore)) {
                MailMessageViewFragment.openAttachment(fragment, attachment.status, attachment.storageLocation,
                        attachment.mimeType);
            } else {
                // Replaces any earlier popup reference; the dismiss listener nulls it again.
                fragment.attachmentMenu = new OpenFolderPopup(fragment.activity);
                fragment.attachmentMenu.setListener(new AttachmentPopupListener(this, attachment, view));
                fragment.attachmentMenu.setOnDismissListener(new AttachmentPopupDismissListener(this));
                fragment.attachmentMenu.showNearView(anchorView, attachment.downloaded);
            }

        } else if (!attachment.downloaded) {
            // With auto-download on there is no popup: a downloadable attachment is requested
            // directly through the handler with action 8.
            if (fragment.preferences.isAutoDownloadEnabled()) {
                if (attachment.downloadable) {
                    fragment.handler.sendAttachmentVisibility(8, view);
                } else {
                    // Only attachments larger than 134217728 bytes get the error dialog; a smaller
                    // non-downloadable one produces no response.
                    if (attachment.sizeBytes > 134217728L) {
                        DialogFactory.messageDialogFromResource(fragment.activity,
                                R.string.status_attachment_bigsize_error, 4278190080L, null).show();
                    }
                }

            } else {
                fragment.attachmentMenu = new OpenFolderPopup(fragment.activity);
                fragment.attachmentMenu.setListener(new DownloadPopupListener(this, attachment, view));
                fragment.attachmentMenu.setOnDismissListener(new DownloadPopupDismissListener(this));
                // Unlike the status-1 popup, this one uses show rather than showNearView and gets
                // no downloaded flag.
                fragment.attachmentMenu.show(anchorView);
            }
        } else if (MimeUtility.mimeTypeMatches(attachment.mimeType,
                InoMail.calendarMimeTypes) && attachment.downloaded) {
            MailCalendarEventViewActivity.start(fragment.activity, fragment.titleText,
                    attachment.accountId, attachment.partId);
        } else {
            MailMessageViewFragment.openAttachment(fragment, attachment.status, attachment.contentUri,
                    attachment.mimeType);
        }
    }

    final MailMessageViewFragment fragment;
}
