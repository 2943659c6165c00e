/*
 * Main-thread dispatcher for the message view fragment. The three send helpers and other callers
 * post numbered messages, and handleMessage reads and updates the fragment's views and state for
 * each code. The codes cover notice dialogs, attachment download queuing, the download progress
 * indicator, message actions run through EditDeleteTask or MoveToSpamTask with completion
 * callbacks, and reloading the body as HTML. Codes 7, 8, 9, 12 and 13, and any unknown code, go to
 * the default Handler handling. Several cases dereference fragment.message and fragment views
 * directly, so these must be set before such messages arrive.
 */
package com.zendato.email.lite.blue.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.DialogFactory;

final class MessageViewHandler extends Handler {
    final MailMessageViewFragment fragment;

    private MessageViewHandler(MailMessageViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The byte argument is ignored; this only delegates to the private constructor.
     */
    MessageViewHandler(MailMessageViewFragment msgViewFragment, byte b) {
        this(msgViewFragment);
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                DialogFactory.messageDialogFromResource(this.fragment.activity, R.string.status_network_error, 4278190080L, null).show();
                return;
            case 2:
                boolean msgLoaded = false;
                boolean inProgress = false;
                // obj is the tapped attachment row, and arg1 is the direction passed on to the
                // download tracker.
                View attachmentView = (View) msg.obj;
                AttachmentRowHolder attachment = (AttachmentRowHolder) attachmentView.getTag();
                int direction = msg.arg1;
                int attachmentCount = this.fragment.attachmentsLayout.getChildCount();
                // Scans every row in attachmentsLayout and skips rows whose tag is not an
                // AttachmentRowHolder.
                for (int i = 0; i < attachmentCount; i++) {
                    View childView = this.fragment.attachmentsLayout.getChildAt(i);
                    Object viewTag = childView.getTag();
                    if (viewTag != null && (viewTag instanceof AttachmentRowHolder)) {
                        AttachmentRowHolder temp = (AttachmentRowHolder) viewTag;
                        // One visible progress bar anywhere
                        // in the list blocks a new enqueue.
                        if (temp.progressBar.getVisibility() == View.VISIBLE) {
                            inProgress = true;
                            break;
                        }
                    }
                }
                // A direct load starts only when no row shows progress and the tracker's
                // isMailboxLoaded check is false for this part id. The load's return value then
                // decides whether the row is updated.
                if (!inProgress && !this.fragment.downloadTracker.isMailboxLoaded(attachment.partId)) {
                    msgLoaded = this.fragment.downloadTracker.loadAttachment(attachment.accountId, attachment.timestamp, attachment.messageId, attachment.partId, direction);
                } else {
                    // Another download is running: keep this attachment for later
                    if (DebugLog.logToFileEnabled) {
                        DebugLog.getPendingLogCount();
                    }
                    EmailContent.Attachment pvtAttachment = EmailContent.Attachment.restoreAttachmentWithId(attachment.partId);
                    if (pvtAttachment != null) {
                        this.fragment.pendingTasks.add(pvtAttachment);
                    }
                    // Queuing counts as success. The row still switches to its in-progress state
                    // even when the attachment could not be restored and nothing was queued.
                    msgLoaded = true;
                }
                if (msgLoaded) {
                    // Rebinds the row and marks it in progress and not downloadable. Its visible
                    // progress bar then makes later taps on other rows queue instead of load.
                    attachment.bindAttachmentView(attachmentView);
                    attachment.setInProgress(true);
                    attachment.downloadable = false;
                    return;
                }
                return;
            case 3:
                DialogFactory.messageDialogFromResource(this.fragment.activity, R.string.message_view_display_attachment_toast, 4278190080L, null).show();
                return;
            case 4:
                String fileName = (String) msg.obj;
                // The error text is the resource format string filled with the file name carried
                // in obj.
                String errorMessage = String.format(this.fragment.getString(R.string.status_attachment_download_error_fmt), fileName);
                DialogFactory.messageDialog(this.fragment.activity, null, errorMessage, 4278190080L, null).show();
                return;
            case 5:
                String savedFileName = (String) msg.obj;
                String str = String.format(this.fragment.getString(R.string.message_view_status_attachment_saved), savedFileName);
                Toast.makeText(this.fragment.activity, str, Toast.LENGTH_SHORT).show();
                return;
            case 6:
                // arg1 is 1 to show and 0 to hide, as set by setAttachmentVisibility.
                boolean visibile = msg.arg1 != 0;
                // Changes apply only while the download-complete button is on screen; otherwise
                // the message is dropped.
                if (this.fragment.downloadCompleteButton.isShown()) {
                    if (visibile) {
                        this.fragment.downloadProgress.setVisibility(View.VISIBLE);
                    } else {
                        this.fragment.downloadProgress.setVisibility(View.GONE);
                    }
                    // A message flags value of exactly 1 also hides the download-complete button.
                    if (this.fragment.message.flags == 1) {
                        this.fragment.downloadCompleteButton.setVisibility(View.GONE);
                        return;
                    }
                    return;
                }
                return;
            case 7:
            case 8:
            case 9:
            case 12:
            case 13:
            default:
                super.handleMessage(msg);
                return;
            case 10:
                // arg1 is the action code posted by sendActionMessage.
                int value = msg.arg1;
                long accountId = this.fragment.message.accountKey;
                long messageId = this.fragment.message.id;
                // In two-pane mode the listener handles the action directly and no task runs. With
                // no listener, the action is dropped.
                if (this.fragment.twoPane) {
                    if (this.fragment.listener != null) {
                        this.fragment.listener.onMessageAction(messageId, value);
                        return;
                    }
                    return;
                }
                // In single-pane mode the action runs as an EditDeleteTask on the fragment's
                // executor. EditDeleteCompleteCallback then asks the listener to refresh or to
                // apply the action.
                EditDeleteTask task = new EditDeleteTask(this.fragment, this.fragment.executor, messageId, value, new EditDeleteCompleteCallback(this, accountId, value));
                task.execute(new Void[0]);
                return;
            case 11:
                long spamAccountId = this.fragment.message.accountKey;
                long spamMessageId = this.fragment.message.id;
                // The spam move runs as a task in both pane modes, and MoveToSpamCompleteCallback
                // picks the follow-up.
                MoveToSpamTask spamTask = new MoveToSpamTask(this.fragment, this.fragment.executor, spamAccountId, spamMessageId, new MoveToSpamCompleteCallback(this, spamAccountId));
                spamTask.execute(new Void[0]);
                return;
            case 14:
                // The preference is changed before the reload, so the reload runs after the new
                // setting is in place.
                MailMessageViewFragment.enableHtmlPreferred(this.fragment);
                MailMessageViewFragment.reloadBody(this.fragment);
                return;
        }
    }

    /**
     * arg1 carries the direction passed through to the download tracker, and obj must be a View
     * whose tag is an AttachmentRowHolder, because case 2 casts it without checking.
     */
    public final void sendAttachmentVisibility(int direction, View attachmentView) {
        Message message = Message.obtain(this, 2);
        message.arg1 = direction;
        message.obj = attachmentView;
        sendMessage(message);
    }

    /**
     * Posts code 6 with arg1 set to 1 or 0 to show or hide the download progress indicator.
     */
    public final void setAttachmentVisibility(boolean isVisible) {
        Message msg = Message.obtain(this, 6);
        msg.arg1 = isVisible ? 1 : 0;
        sendMessage(msg);
    }

    /**
     * Posts code 10; the action value reaches the listener or EditDeleteTask unchanged.
     */
    public final void sendActionMessage(int action) {
        Message message = Message.obtain(this, 10);
        message.arg1 = action;
        sendMessage(message);
    }
}
