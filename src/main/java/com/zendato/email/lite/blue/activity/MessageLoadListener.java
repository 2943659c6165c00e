/*
 * Follows the body download of the message the fragment shows and ignores events for any other
 * message. A start event turns the handler's attachment visibility on only for messages listed in
 * downloadStates. Done and failed both remove the message from downloadStates, show the
 * download-complete button, reload the body, request a reload and turn that visibility off. Done
 * also marks the message loaded, and failed also sends handler message 1.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.controller.StatusListener;
import com.zendato.email.lite.blue.provider.MessageRecord;
import com.zendato.email.lite.blue.theme.DebugLog;

final class MessageLoadListener
implements StatusListener {
    MessageLoadListener(MailMessageViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStarted(long messageId) {
        if (this.fragment.message == null) return;
        if (this.fragment.message.id != messageId) return;
        // messageId is boxed to a Long for contains, so downloadStates must hold Long values to
        // match.
        if (this.fragment.downloadStates.contains(messageId)) {
            this.fragment.handler.setAttachmentVisibility(true);
        }
    }

    @Override
    public final void onDone(long messageId) {
        if (this.fragment.message == null) return;
        if (this.fragment.message.id != messageId) return;
        if (DebugLog.logToFileEnabled) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("mOnLoadIndListener.onLoadMessageFinish - messageId=[").append(messageId).append("]");
            DebugLog.getPendingLogCount();
        }
        this.fragment.downloadStates.remove(Long.valueOf(messageId));
        // MessageActionListener2 checks this value of 1 to choose the plain forward question.
        this.fragment.message.flagLoaded = 1;
        this.fragment.downloadCompleteButton.setVisibility(0);
        // The body reload and the reload request run in the same order in onFailed.
        MailMessageViewFragment.reloadBody(this.fragment);
        MailMessageViewFragment mailMessageViewFragment = this.fragment;
        MessageRecord messageRecord = this.fragment.message;
        MailMessageViewFragment.setReloadRequested(mailMessageViewFragment);
        this.fragment.handler.setAttachmentVisibility(false);
    }

    @Override
    public final void onFailed(long messageId, String errorMessage) {
        if (this.fragment.message == null) return;
        if (this.fragment.message.id != messageId) return;
        if (DebugLog.logToFileEnabled) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("mOnLoadIndListener.onLoadMessageError - errMessage=[").append(errorMessage).append("]");
            DebugLog.getPendingLogCount();
        }
        // Unlike onDone, failure leaves flagLoaded unchanged, so the forward question still offers
        // the full-download choice.
        this.fragment.downloadStates.remove(Long.valueOf(messageId));
        this.fragment.handler.setAttachmentVisibility(false);
        this.fragment.downloadCompleteButton.setVisibility(0);
        MailMessageViewFragment.reloadBody(this.fragment);
        MailMessageViewFragment mailMessageViewFragment = this.fragment;
        MessageRecord messageRecord = this.fragment.message;
        MailMessageViewFragment.setReloadRequested(mailMessageViewFragment);
        // Handler message 1 is sent only on failure.
        this.fragment.handler.sendEmptyMessage(1);
    }

    final MailMessageViewFragment fragment;
}
