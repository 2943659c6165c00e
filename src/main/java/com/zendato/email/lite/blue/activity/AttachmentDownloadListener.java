/*
 * Reacts to attachment download events for the message shown by MailMessageViewFragment. Progress
 * updates the matching attachment row. Completion rewrites cid image references in the pending
 * HTML body to the stored content and marks the row downloaded; once no awaited download remains,
 * it loads that body into the web view. It reads and writes the fragment's fields directly
 * (message, pendingPath, pendingItems, webView), so it assumes they belong to the message being
 * shown.
 */
package com.zendato.email.lite.blue.activity;

import android.webkit.WebSettings;

import com.zendato.email.lite.blue.InoMail;
import com.zendato.email.lite.blue.controller.ProgressCallback;
import com.zendato.email.lite.blue.mail.mime.MimeUtility;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.regex.Matcher;

final class AttachmentDownloadListener implements ProgressCallback {
    AttachmentDownloadListener(MailMessageViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(long messageId, long attachmentId, String description) {
        // An error for another message, or while the fragment is detached, is ignored; otherwise
        // markContentReady is called without loading the body.
        if (fragment.isAdded() && fragment.message.id == messageId) {
            fragment.markContentReady();
            return;
        }

    }

    @Override
    public final void onProgress(long messageId, long attachmentId, long bytesRead, long total) {
        // Not filtered by message or by added state; an id with no row is ignored.
        AttachmentRowHolder att = MailMessageViewFragment.findAttachmentInfo(fragment, attachmentId);
        if (att != null) {
            att.updateProgress(bytesRead);
        }
    }

    @Override
    public final void onComplete(long messageId, long attachmentId) {
        if (fragment.attachmentStore == null || fragment.pendingPath == null || !fragment.isAdded()) {
            return;
        }
        try {
            // Completions for other messages do nothing.
            if (fragment.message.id == messageId) {
                EmailContent.Attachment attachment = EmailContent.Attachment.restoreAttachmentWithId(attachmentId);
                // Inline image: point its cid references at the stored content
                if (attachment.contentId != null && attachment.contentUri != null
                        && MimeUtility.mimeTypeMatches(attachment.mimeType, InoMail.imageMimeTypes)
                        && fragment.attachmentStore.isAttachmentExist(attachment.contentUri)) {

                    // A tap on the image follows a plain link to it, as no script runs in the body
                    String imgTag = "(?i)(<img\\b[^>]*?)\\s+src=\"cid(?-i):\\Q" + attachment.contentId + "\\E\"([^>]*>)";
                    // quoteReplacement keeps a $ or backslash in the URI literal in the
                    // replacement text.
                    String imgUri = Matcher.quoteReplacement(attachment.contentUri);
                    // For <img alt="x" src="cid:ID"> with URI U, group 1 is <img alt="x" and the
                    // result is <a href="U"><img alt="x" src="U"></a>. "img" and "cid" match in
                    // any case, but the quoted content id matches only exactly.
                    String imgValue = "<a href=\"" + imgUri + "\">$1 src=\"" + imgUri + "\"$2</a>";
                    try {
                        String newValue = fragment.pendingPath.replaceAll(imgTag, imgValue);
                        // A match always adds the anchor, so an unchanged length means the body
                        // has no reference to this image, and it goes to addAttachedImage instead.
                        if (newValue.length() == fragment.pendingPath.length()) {
                            MailMessageViewFragment.addAttachedImage(fragment, attachment);

                        } else {
                            WebSettings webSettings = fragment.webView.getSettings();
                            // Image loading is turned on so the rewritten src is fetched.
                            if (!webSettings.getLoadsImagesAutomatically()) {
                                webSettings.setLoadsImagesAutomatically(true);
                            }
                            fragment.pendingPath = newValue;
                        }

                    } catch (Exception e) {
                        if (DebugLog.logToFileEnabled) {
                            DebugLog.error("MailMessageViewFragment", "handlerMessage [" + "MSG_LOAD_CONTENT_ATTACHMENT" + "] - Exception=[" + e.getMessage() + "]", e);
                        }
                    }
                }
                AttachmentRowHolder attachmentInfo = MailMessageViewFragment.findAttachmentInfo(fragment, attachmentId);
                if (attachmentInfo != null) {
                    attachmentInfo.contentUri = attachment.contentUri;
                    attachmentInfo.downloaded = true;
                    attachmentInfo.setInProgress(false);
                }

                // The body is reloaded only once, when the last awaited attachment is removed from
                // pendingItems.
                fragment.pendingItems.remove(attachmentId);
                if (fragment.webView != null && fragment.pendingItems.isEmpty()) {
                    fragment.markContentReady();

                    // Reload the updated content into the web view
                    fragment.webView.clearContent();
                    fragment.webView.loadDataWithBaseURL("email://", fragment.pendingPath, "text/html", "utf-8", null);
                    fragment.webView.resumeTimers();
                }
                return;
            }

        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailMessageViewFragment", "handlerMessage [" + "MSG_LOAD_CONTENT_ATTACHMENT" + "] - Exception=[" + e.getMessage() + "]", e);
            }
        }
    }

    final MailMessageViewFragment fragment;
}
