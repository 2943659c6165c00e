/*
 * Loads the given signature HTML into the fragment's signatureView when run, first rewriting cid
 * image references to local attachment file URIs where those files exist. It then picks a wide,
 * zoomed-out layout or a scaled one, depending on whether the HTML matches the wide-layout or
 * image pattern or holds an image at least 40 percent of the view's width. If anything throws, the
 * untouched signature is loaded instead.
 */
package com.zendato.email.lite.blue.activity.account;

import android.net.Uri;
import android.text.Spanned;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.zendato.email.lite.blue.html.HtmlConverter;
import com.zendato.email.lite.blue.util.HtmlPatterns;
import com.zendato.email.lite.blue.MessageConverter;
import com.zendato.email.lite.blue.provider.AttachmentStorage;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.ImageAttachmentSpan;

import java.io.File;
import java.util.regex.Matcher;

final class SignatureLoader
  implements Runnable
{
  final MailAccountSetupOptionAccountFragment fragment;
  private final String signature;

  SignatureLoader(MailAccountSetupOptionAccountFragment fragment, String signature)
  {
    this.fragment = fragment;
    this.signature = signature;
  }

  public final void run()
  {
    if (this.fragment.signatureView == null)
      return;
    try
    {
      this.fragment.signatureView.destroyDrawingCache();
      AttachmentStorage localAttachmentStorage = AttachmentStorage.getInstance();
      String newSignatureText = this.signature;
      boolean bigImgInSignature = false;
      if (MessageConverter.isNotSignature(this.signature))
      try
      {
        // Spans are read from the account's stored signature with U+FFFC characters stripped,
        // while the rewrites below are applied to the signature passed to the constructor.
        Spanned doc = HtmlConverter.fromHtml(this.fragment.account.signature.replaceAll("\uFFFC", ""), this.fragment.activity);
        ImageAttachmentSpan[] arrayOfImageAttachmentSpan = (ImageAttachmentSpan[])doc.getSpans(0, doc.length(), ImageAttachmentSpan.class);
        for (int i = 0; i < arrayOfImageAttachmentSpan.length; i++)
        {
          // With no AttachmentStorage every span is skipped, so no rewrite or size check happens.
          if (localAttachmentStorage == null)
            continue;
          ImageAttachmentSpan span = arrayOfImageAttachmentSpan[i];
          String uriString = span.getUri().toString();
          if ((!TextUtils.isEmpty(span.getTag())) && (!TextUtils.isEmpty(uriString)))
          {
            File file = localAttachmentStorage.getAttachmentFile(uriString);
            if (file.exists())
            {
              String fileUriString = Uri.decode(Uri.fromFile(file).toString());
              // Whitespace before src= is required and collapsed to one space; src="cid matches
              // case-insensitively, the tag after it exactly, and the tag is quoted with \Q...\E
              // while the file URI goes through quoteReplacement, so regex or $ characters stay
              // literal.
              newSignatureText = newSignatureText.replaceAll("\\s+(?i)src=\"cid(?-i):\\Q" + span.getTag() + "\\E\"", " src=\"" + Matcher.quoteReplacement(fileUriString) + "\"");
            }
          }
          // A span counts as big when maxWidth is at least 40 percent of the view width: 200 over
          // 400 gives 50, so the flag is set, and once set the check is skipped. A zero view width
          // makes the quotient infinite, casting to Integer.MAX_VALUE, unless maxWidth is also
          // zero, giving NaN and 0.
          if ((bigImgInSignature) || ((int)((float)span.getMaxWidth() / this.fragment.signatureView.getWidth() * 100.0F) < 40))
            continue;
          bigImgInSignature = true;
        }
      }
      catch (Exception localException2)
      {
        // A failure here keeps any rewrites already made and still goes on to render.
        DebugLog.error("MailAccountSetupOptionAccountFragment", "setSignature - Exception=" + localException2.getMessage(), localException2);
      }
      boolean containSignatureTables = HtmlPatterns.WIDE_LAYOUT_PATTERN.matcher(this.signature).find();
      boolean containSignatureBlock = (HtmlPatterns.IMAGE_PATTERN.matcher(this.signature).find()) || (bigImgInSignature);
      if (DebugLog.logToFileEnabled)
        DebugLog.info("MailAccountSetupOptionAccountFragment", "mAccount.mSignature=" + newSignatureText + ", hasSignatureTables=" + containSignatureTables);
      WebSettings settings = this.fragment.signatureView.getSettings();
      // Tables or images switch the WebView to a wide viewport with overview mode and initial
      // scale 1, so wide content is shown zoomed out; each branch returns after loading, leaving
      // the last load only for the exception path.
      if ((containSignatureTables) || (containSignatureBlock))
      {
        this.fragment.signatureView.setInitialScale(1);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        this.fragment.signatureView.loadDataWithBaseURL("email://", HtmlConverter.wrapHtmlPlain(newSignatureText), "text/html", "utf-8", null);
        this.fragment.signatureView.resumeTimers();
        return;
      }
      // Scale 0 restores the WebView's default zoom when there are neither table nor image
      // patterns nor a big image.
      this.fragment.signatureView.setInitialScale(0);
      settings.setUseWideViewPort(false);
      settings.setLoadWithOverviewMode(false);
      this.fragment.signatureView.loadDataWithBaseURL("email://", HtmlConverter.wrapHtmlScaled(newSignatureText), "text/html", "utf-8", null);
      this.fragment.signatureView.resumeTimers();
      return;
    }
    catch (Exception localException1)
    {
      DebugLog.error("MailAccountSetupOptionAccountFragment", "setSignature - Exception=" + localException1.getMessage(), localException1);
    }
    // Reached only after an outer exception, loading the original signature without wrapping or
    // rewrites.
    this.fragment.signatureView.loadDataWithBaseURL("email://", this.signature, "text/html", "utf-8", null);
    this.fragment.signatureView.resumeTimers();
  }
}
