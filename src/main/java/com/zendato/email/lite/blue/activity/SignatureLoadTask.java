/*
 * Shows a signature in the compose screen's signature WebView. It makes the container and view
 * visible, points inline cid image references at local files held by AttachmentStorage and sets
 * signatureAttachmentsEnabled. It then picks a wide or narrow viewport from patterns and image
 * widths and loads the HTML through the matching HtmlConverter wrapper. If anything throws, the
 * raw signature text is loaded unwrapped instead.
 */
package com.zendato.email.lite.blue.activity;

import android.net.Uri;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import com.zendato.email.lite.blue.MessageConverter;
import com.zendato.email.lite.blue.html.HtmlConverter;
import com.zendato.email.lite.blue.util.HtmlPatterns;
import com.zendato.email.lite.blue.provider.AttachmentStorage;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.ImageAttachmentSpan;

import java.io.File;
import java.util.regex.Matcher;

final class SignatureLoadTask implements Runnable {
    private final String signatureText;
    final MailMessageCompose compose;
    
    SignatureLoadTask(MailMessageCompose mailmessagecompose, String s)
    {
        compose = mailmessagecompose;
        signatureText = s;
    }

    @Override
    public final void run()
    {
        boolean wideContent = false;
        // Without a signature WebView nothing happens and signatureAttachmentsEnabled is left as
        // it was.
        if (compose.signatureWebView != null)
        {
            if (compose.signatureContainer.getVisibility() != View.VISIBLE)
                compose.signatureContainer.setVisibility(View.VISIBLE);
            if (compose.signatureWebView.getVisibility() != View.VISIBLE)
                compose.signatureWebView.setVisibility(View.VISIBLE);
            String s1;
            boolean flag;
            boolean flag1;
            compose.signatureWebView.destroyDrawingCache();
            try
            {
                AttachmentStorage attachmentstorage = AttachmentStorage.getInstance();
                // s1 starts as the given text and collects the rewritten image sources; flag1
                // records whether any image is wide.
                s1 = signatureText;
                flag1 = false;
                // Reset before parsing, so the flag stays false when the check below is skipped or
                // parsing fails early.
                compose.signatureAttachmentsEnabled = false;
                if (MessageConverter.isNotSignature(signatureText))
                {
                    try
                    {
                        // Image spans come from the account's stored signature, not from
                        // signatureText, after U+FFFC object replacement characters are removed.
                        // The rewrites are still applied to s1, the copy of signatureText.
                        Spanned spanned = HtmlConverter.fromHtml(
                                compose.account.signature.replaceAll("\ufffc", ""), compose);
                        ImageAttachmentSpan aimageattachmentspan[] = spanned.getSpans(0, 
                                spanned.length(), ImageAttachmentSpan.class);
                        for (int i1 = 0; i1 < aimageattachmentspan.length; i1++)
                        {
                            // Width check example: a 200-pixel image in a 480-pixel view gives
                            // (int)(200/480*100) = 41, which is at least 40 and sets flag1. A view
                            // width of 0 makes the ratio infinite and sets it too.
                            ImageAttachmentSpan imageattachmentspan = aimageattachmentspan[i1];
                            String s3 = imageattachmentspan.getUri().toString();
                            // Spans without a tag or with an empty Uri skip the rewrite but still
                            // take part in the width check.
                            if (!TextUtils.isEmpty(imageattachmentspan.getTag()) && !TextUtils.isEmpty(s3))
                            {
                                // Without storage, continue skips the rest of the loop body,
                                // including the width check.
                                if (attachmentstorage == null)
                                    continue;
                                File file1 = attachmentstorage.getAttachmentFile(s3);
                                // Only files already on disk are linked; a missing file leaves the
                                // cid reference as it was.
                                if (file1.exists())
                                {
                                    Uri uri1 = Uri.fromFile(file1);
                                    // Uri.decode turns percent escapes back into characters. The
                                    // pattern below matches whitespace, src= and cid
                                    // case-insensitively and the tag literally, and
                                    // quoteReplacement keeps $ and \ in the path literal. For
                                    // example, ' SRC="cid:logo"' becomes ' src="<local file
                                    // uri>"'.
                                    String s4 = Uri.decode(uri1.toString());
                                    // Point the inline "cid:" reference at the stored local file
                                    s1 = s1.replaceAll((new StringBuilder()).append("\\s+(?i)src=\"cid(?-i):\\Q").append(imageattachmentspan.getTag()).append("\\E\"").toString(), (new StringBuilder()).append(" src=\"").append(Matcher.quoteReplacement(s4)).append("\"").toString());
                                }
                            }
                            // An image taking at least 40% of the view width needs the wide viewport
                            if (!flag1 && (int) ((float) imageattachmentspan.getMaxWidth() / compose.signatureWebView.getWidth() * 100.0F) >= 40)
                                flag1 = true;
                        }

                        // True when the signature had any image span, whether or not a source was
                        // rewritten.
                        compose.signatureAttachmentsEnabled = aimageattachmentspan.length != 0;
                    }
                    catch (Exception exception1)
                    {
                        // A parse failure is logged, and loading goes on with whatever rewrites
                        // were already made.
                        DebugLog.error("MailMessageCompose", (new StringBuilder()).append("setSignature - Exception=").append(exception1.getMessage()).toString(), exception1);
                    }
                }
                // Both checks run on the original signatureText. A wide-layout match, an image
                // match or a wide image each selects the wide path.
                flag = HtmlPatterns.WIDE_LAYOUT_PATTERN.matcher(signatureText).find();
                if (HtmlPatterns.IMAGE_PATTERN.matcher(signatureText).find() || flag1)
                    wideContent = true;
                if (DebugLog.logToFileEnabled)
                    DebugLog.info("MailMessageCompose", (new StringBuilder()).append("mAccount.mSignature=").append(s1).toString());
                compose.signatureWebView.reset();
                // An initial scale of 0 leaves the starting zoom to the WebView's default for the
                // new content.
                compose.signatureWebView.setInitialScale(0);
                WebSettings websettings = compose.signatureWebView.getSettings();
                // Narrow content uses wrapHtmlScaled with the wide viewport off. Wide content uses
                // wrapHtmlPlain with the wide viewport and overview mode on, so the page opens
                // zoomed out to fit the width.
                if (!flag && !wideContent)
                {
                    websettings.setUseWideViewPort(false);
                    websettings.setLoadWithOverviewMode(false);
                    compose.signatureWebView.loadDataWithBaseURL("email://", HtmlConverter.wrapHtmlScaled(s1), "text/html", "utf-8", null);
                    compose.signatureWebView.resumeTimers();
                } else
                {
                    websettings.setUseWideViewPort(true);
                    websettings.setLoadWithOverviewMode(true);
                    compose.signatureWebView.loadDataWithBaseURL("email://", HtmlConverter.wrapHtmlPlain(s1), "text/html", "utf-8", null);
                    compose.signatureWebView.resumeTimers();
                }
            }
            catch (Exception exception)
            {
                // The fallback loads signatureText as given, with no image rewriting or wrapping,
                // and still resumes timers.
                DebugLog.error("MailMessageCompose", (new StringBuilder()).append("setSignature - Exception=").append(exception.getMessage()).toString(), exception);
                compose.signatureWebView.loadDataWithBaseURL("email://", signatureText, "text/html", "utf-8", null);
                compose.signatureWebView.resumeTimers();
            }
        }
    }
}
