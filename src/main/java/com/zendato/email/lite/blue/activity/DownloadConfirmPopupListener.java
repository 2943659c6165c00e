/*
 * Works like AttachmentPopupListener but reaches the fragment through
 * DownloadConfirmListener.clickListener, treats calendar attachments separately and records an
 * analytics event after every custom choice.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.InoMail;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.mail.mime.MimeUtility;
import com.zendato.email.lite.blue.view.DialogFactory;
import com.zendato.email.lite.blue.view.OpenPopupListener;
import com.zendato.email.lite.blue.AnalyticsTracker;

/**
 * OpenPopupListener implementation for handling popup actions resulting
 * from clicking on the "Download" button of the "Download confirm" popup-dialog.
 */
final class DownloadConfirmPopupListener implements OpenPopupListener {
    DownloadConfirmPopupListener(DownloadConfirmListener parent, AttachmentRowHolder attachment,
            View anchorView) {
        this.parent = parent;
        this.attachment = attachment;
        this.anchorView = anchorView;
    }

    @Override
    public final void onOpenClicked() {
        // Calendar attachments open in the calendar viewer only once downloaded; before that, Open
        // does nothing.
        if (MimeUtility.mimeTypeMatches(attachment.mimeType, InoMail.calendarMimeTypes)) {
            if (attachment.downloaded) {
                // User wants to open a downloaded attachment
                MailCalendarEventViewActivity.start(parent.clickListener.fragment.activity,
                        parent.clickListener.fragment.titleText, attachment.accountId, attachment.partId);
            }
        } else {
            // User wants to open a downloaded attachment
            MailMessageViewFragment.openAttachment(parent.clickListener.fragment, 
                    attachment.status, attachment.contentUri, attachment.mimeType);
        }
    }

    @Override
    public final void onTypeSelected(int action) {
        // Downloadable attachments that are already downloaded start a download from the holder
        // with the chosen action; those not yet downloaded are requested through the fragment
        // handler, with anchorView being the clicked row.
        if (attachment.downloadable) {
            if (attachment.downloaded) {
                attachment.startDownload(parent.clickListener.fragment.activity, action);

            } else {
                parent.clickListener.fragment.handler.sendAttachmentVisibility(action, anchorView);
            }

        } else {
            // Above 134217728 bytes a non-downloadable attachment shows the size error; smaller
            // ones get no response.
            if (attachment.sizeBytes > 134217728L) {
                DialogFactory.messageDialogFromResource(parent.clickListener.fragment.activity,
                        R.string.status_attachment_bigsize_error, 4278190080L, null).show();
            }
        }
    }

    @Override
    public final void onCustomSelected(int action, String path) {
        // Maps actions 0 to 3 to request codes 9 to 12, so action 1 passes 10; unknown actions
        // start nothing.
        switch (action) {
            case 0:
                MailOptionResultActivity.startAttachDownload(parent.clickListener.fragment.activity,
                        parent.clickListener.fragment, path, 9);
                break;

            case 1:
                MailOptionResultActivity.startAttachDownload(parent.clickListener.fragment.activity,
                        parent.clickListener.fragment, path, 10);
                break;

            case 2:
                MailOptionResultActivity.startAttachDownload(parent.clickListener.fragment.activity,
                        parent.clickListener.fragment, path, 11);
                break;

            case 3:
                MailOptionResultActivity.startAttachDownload(parent.clickListener.fragment.activity,
                        parent.clickListener.fragment, path, 12);
                break;
            default:
                break;
        }

        // Tracked after the switch, so even an unknown action is recorded.
        AnalyticsTracker.trackEvent("MailMessageViewFragment", "PopupOpen.Button - Set download path", null);
    }

    final DownloadConfirmListener parent;
    private final AttachmentRowHolder attachment;
    private final View anchorView;
}
