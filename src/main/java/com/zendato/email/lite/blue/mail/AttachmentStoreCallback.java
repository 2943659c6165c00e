/*
 * Passes progress from a remote fetch to a ProgressCallback, adding the message and attachment ids
 * fixed at construction; AttachmentLoadTask creates one for each fetch.
 */
package com.zendato.email.lite.blue.mail;

import com.zendato.email.lite.blue.controller.ProgressCallback;

final class AttachmentStoreCallback implements MessageFilterCallback {
    final AttachmentLoadTask owner;

    private final ProgressCallback listener;

    private final long messageId;

    private final long attachmentId;

    AttachmentStoreCallback(AttachmentLoadTask task, ProgressCallback listener, long messageId, long attachmentId) {
        this.owner = task;
        this.listener = listener;
        this.messageId = messageId;
        this.attachmentId = attachmentId;
    }

    @Override
    public void onProgress(int bytesRead, int totalBytes) {
        if (listener != null) {
            listener.onProgress(messageId, attachmentId, bytesRead, totalBytes);
        }
    }

    @Override
    public boolean acceptMessage(Message msg) {
        // Every message is accepted, so this callback filters nothing.
        return true;
    }
}
