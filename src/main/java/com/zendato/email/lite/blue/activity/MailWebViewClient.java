/*
 * Handles page completion and link taps in the message view fragment's WebView. Page finish fills
 * the progress bar and schedules deferredLoader, as the chrome client does at 100%. A link tap
 * goes one of three ways. Mailto links open the compose screen for the message's account.
 * Attachment URIs whose local file exists and whose type is an image open an image viewer or the
 * attachment itself. Everything else is handed to an external VIEW intent. Any exception is logged
 * when file logging is on, and false is returned.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import com.zendato.email.lite.blue.InoMail;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.mail.mime.MimeUtility;
import com.zendato.email.lite.blue.provider.AttachmentInfo;
import com.zendato.email.lite.blue.provider.AttachmentProvider;
import com.zendato.email.lite.blue.provider.AttachmentStorage;
import com.zendato.email.lite.blue.theme.DebugLog;

final class MailWebViewClient extends WebViewClient {
    final MailMessageViewFragment fragment;

    private MailWebViewClient(MailMessageViewFragment messageViewFragment) {
        this.fragment = messageViewFragment;
    }

    /**
     * The byte argument is ignored; this only delegates to the private constructor.
     */
    MailWebViewClient(MailMessageViewFragment messageViewFragment, byte b) {
        this(messageViewFragment);
    }

    @Override // android.webkit.WebViewClient
    public final void onPageStarted(WebView view, String url, Bitmap icon) {
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView view, String url) {
        // Mirrors the chrome client's 100% handling. The 200 ms deferred load is posted only if
        // the bar is still shown at this moment.
        this.fragment.processProgress.setProgress(100);
        if (this.fragment.processProgress.getVisibility() == 0) {
            this.fragment.handler.postDelayed(this.fragment.deferredLoader, 200L);
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onScaleChanged(WebView view, float oldScale, float newScale) {
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            boolean handled;
            // The mailto check ignores case. The compose result becomes the return value, and the
            // slide-in transition is applied whatever that result was.
            if (url != null && url.toLowerCase().startsWith("mailto:")) {
                handled = MailMessageCompose.startSendIntent(this.fragment.activity, url, this.fragment.message.accountKey);
                this.fragment.activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
            } else {
                // Attachment handling needs an attachment store and a non-empty URL. Otherwise
                // control falls through to the VIEW intent.
                if (this.fragment.attachmentStore != null && !TextUtils.isEmpty(url)) {
                    int attachmentType = this.fragment.attachmentStore.getUriType(url);
                    // Only URI types 0, 1, 2 and 4 get attachment handling; any other type goes
                    // straight to the external intent.
                    if (attachmentType == 1 || attachmentType == 2 || attachmentType == 0 || attachmentType == 4) {
                        // lastAttachmentId holds the time of the last attachment tap in
                        // milliseconds, not an id, and every such tap updates it. For provider
                        // content URLs, taps at t=0 and t=800 drop the second tap, while taps at
                        // t=0 and t=1500 let both through.
                        long currentTime = System.currentTimeMillis();
                        long timeDiff = currentTime - this.fragment.lastAttachmentId;
                        this.fragment.lastAttachmentId = currentTime;
                        // Ignore a repeated attachment click within one second
                        if (timeDiff < 1000 && url.startsWith(AttachmentProvider.CONTENT_URI.toString())) {
                            return true;
                        }
                        if (DebugLog.logToFileEnabled) {
                            DebugLog.warn("MailMessageViewFragment", "MailWebViewClient.shouldOverrideUrlLoading - shouldOverrideUrlLoading, url=[" + url.toString() + "]");
                        }
                        // The file must already exist locally. If it does not, or no attachment
                        // info is found, or the MIME type is not an image, the link falls through
                        // to the VIEW intent below.
                        File fileForType = AttachmentStorage.getFileForType(attachmentType, url);
                        if (fileForType.exists()) {
                            String attachmentUrl = url;
                            AttachmentInfo attachment = this.fragment.providerInstance.getAttachmentInfoByUri(attachmentUrl);
                            if (attachment != null) {
                                String attachmentMimeType = attachment.mimeType;
                                if (MimeUtility.mimeTypeMatches(attachmentMimeType, InoMail.imageMimeTypes)) {
                                    // An image whose storage URI the store does not report as
                                    // present opens in the image viewer by attachment id. One that
                                    // is present opens directly from its storage path.
                                    if (!this.fragment.attachmentStore.isAttachmentExist(attachment.storageUri)) {
                                        String title = this.fragment.getString(R.string.cancel_action);
                                        Activity activity = this.fragment.activity;
                                        long accountId = this.fragment.message.accountKey;
                                        long attachmentId = attachment.id;
                                        MailImageViewActivity.launch(activity, title, accountId, attachmentId);
                                    } else {
                                        String attachmentPath = attachment.storageUri;
                                        MailMessageViewFragment.openAttachment(this.fragment, 0, attachmentPath, attachmentMimeType);
                                    }
                                    return true;
                                }
                            }
                        }
                    }
                }
                // Default path: an external VIEW intent in the BROWSABLE category, carrying this
                // app's package name in the browser application id extra.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.putExtra("com.android.browser.application_id", this.fragment.activity.getPackageName());
                intent.setFlags(524288);
                this.fragment.activity.startActivity(intent);
                handled = true;
            }
            // True stops the WebView from loading the URL itself. A false compose result leaves
            // the mailto URL to the WebView.
            return handled;
        } catch (Exception e) {
            if (DebugLog.logToFileEnabled) {
                DebugLog.error("MailMessageViewFragment", "shouldOverrideUrlLoading - Exception=[" + e.getMessage() + "]", e);
                return false;
            }
            return false;
        }
    }
}
