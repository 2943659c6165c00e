/*
 * Holds one attachment's data and the views of its row in the message view. bindAttachmentView
 * looks up the row's views and draws the ready or downloaded state. updateProgress and
 * setInProgress then change those same views, so they need a prior bind. sizeText is shared
 * between them: it holds the size shown when no download runs.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.provider.AttachmentIcons;
import com.zendato.email.lite.blue.provider.AttachmentStorage;
import com.zendato.email.lite.blue.theme.DebugLog;

final class AttachmentRowHolder {

    AttachmentRowHolder() { }

    public final boolean isStored(AttachmentStorage storage) {
        // Checks the location in storageLocation, not contentUri.
        return storage.isAttachmentExist(storageLocation);
    }

    public final void bindAttachmentView(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.attachment_progress);
        iconView = (ImageView) view.findViewById(R.id.attachment_icon);
        nameView = (TextView) view.findViewById(R.id.attachment_name);
        sizeView = (TextView) view.findViewById(R.id.attachment_size);
        arrowView = (ImageView) view.findViewById(R.id.attacment_arrow_icon);

        if (DebugLog.logToFileEnabled) {
            new StringBuilder("AttachmentRowHolder.bindAttachmentView - bind Attachment, mFileName=[").append(fileName)
                    .append("], mContentTeyp=[").append(mimeType).append("]");
            DebugLog.getPendingLogCount();
        }

        // Reset all icon, text
        if (downloaded) {
            view.setBackgroundResource(R.drawable.item_attachment_bg_done_selector);
            iconView.setBackgroundDrawable(drawableProvider.getDrawable(view.getResources(), mimeType,
                    fileName));
            arrowView.setVisibility(View.VISIBLE);
        } else {
            view.setBackgroundResource(R.drawable.item_attachment_bg_ready_selector);
            // A row not yet downloaded hides the arrow and keeps whatever icon it had.
            arrowView.setVisibility(View.GONE);
        }

        // Kept for setInProgress, which changes the row background after a download.
        this.itemView = view;

        // Update attachment size
        if (sizeBytes == 0L) {
            // Only a size of exactly 0 is shown as unknown.
            sizeText = "- bytes";

        } else {
            sizeText = Utility.formatSize(sizeBytes);
        }

        sizeView.setText(sizeText);
    }

    public final void updateProgress(long progressSize) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Size unknown: use the progress as the total
        if (sizeBytes == 0L) {
            // With an unknown size, sizeText is overwritten on each call, so both halves show the
            // bytes read, and the last value stays as the size once progress is hidden.
            sizeText = Utility.formatSize(progressSize);
        }

        // Shows bytes read over the total, both formatted by Utility.formatSize.
        sizeView.setText(String.format("%s / %s", Utility.formatSize(progressSize), sizeText));

    }

    public final void setInProgress(boolean status) {
        // Show or hide progress icon on each attachment-info
        if (status) {
            progressBar.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.GONE);
            // Starts the text at zero read; with an unknown size, this also sets sizeText to the
            // formatted zero.
            updateProgress(0L);
        } else {
            if (downloaded) {
                // The downloaded look is applied only when downloaded was set before this call, as
                // the download listener does.
                itemView.setBackgroundResource(R.drawable.item_attachment_bg_done_selector);
                iconView.setBackgroundDrawable(drawableProvider.getDrawableForName(fileName));
                arrowView.setVisibility(View.VISIBLE);
            }
            sizeView.setText(sizeText);
            progressBar.setVisibility(View.GONE);
        }
    }

    public final void startDownload(Activity activity, int action) {
        // Only for a downloaded attachment whose status is 1
        if (downloaded && status == 1) {
            // action is passed to AttachmentSaveTask unchanged.
            new AttachmentSaveTask(this, activity, action).execute();
        }
    }

    /**
     * Icon source, looked up once per holder.
     */
    AttachmentIcons drawableProvider = AttachmentIcons.getInstance();
    /**
     * -1 marks ids and times not yet set.
     */
    public long accountId = -1;
    public long timestamp = -1;
    public long messageId = -1;
    public long partId = -1;
    public int status = 0;
    public boolean downloaded = false;
    public boolean downloadable = false;
    public String contentName = null;
    public long sizeBytes = -1;
    public String contentId = null;
    public String contentType = null;
    public String sizeText = null;
    public String fileName = null;
    public String filePath = null;
    public String contentUri = null;
    public String storageLocation = null;
    public String mimeType = null;
    public View itemView = null;
    public ProgressBar progressBar = null;
    public ImageView iconView = null;
    public TextView nameView = null;
    public TextView sizeView = null;
    public ImageView arrowView = null;
}
