/*
 * Forwards fetch progress for one attachment to the owning task's result listener, tagged with the
 * ids it was built with, and lets every message through the filter.
 */
package com.zendato.email.lite.blue.mail;

/**
 * Listener that reports progress while a single attachment is fetched.
 */
final class AttachmentFetchListener implements MessageFilterCallback {
  final LoadAttachmentTask task;

  private final long accountId;
  private final long messageId;
  private final long attachmentId;

  AttachmentFetchListener(LoadAttachmentTask task,
                          long accountId, long messageId, long attachmentId) {
    this.task = task;
    this.accountId = accountId;
    this.messageId = messageId;
    this.attachmentId = attachmentId;
  }

  @Override
  public final void onProgress(int current, int max) {
    // An unknown total of zero is reported as current of current, e.g. 500 of 500.
    if (max == 0) {
      max = current;
    }
    task.owner.resultListener.onAttachFinished(accountId, messageId, attachmentId, current, max);
  }

  @Override
  public final boolean acceptMessage(Message messiage) {
    return true;
  }
}
