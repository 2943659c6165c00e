/*
 * Renders an alias signature's HTML into the fragment's signature WebView, and does nothing if
 * there is no view. For content that is not a plain signature, it rewrites cid image references to
 * local attachment file URIs and checks whether any inline image is wide compared with the view.
 * That result and pattern matches on the rewritten content choose between a zoomed-out wide
 * viewport and a scaled layout. On error it logs and loads the raw HTML.
 */
package com.zendato.email.lite.blue.activity.account;

import android.net.Uri;
import android.text.Spanned;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.zendato.email.lite.blue.MessageConverter;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.provider.AttachmentStorage;
import com.zendato.email.lite.blue.html.HtmlConverter;
import com.zendato.email.lite.blue.util.HtmlPatterns;
import com.zendato.email.lite.blue.view.ImageAttachmentSpan;

import java.io.File;
import java.util.regex.Matcher;

final class SignatureHtmlLoader implements Runnable {

	final MailAccountSetupOptionAliasFragment fragment;
	private final String html;

	SignatureHtmlLoader(MailAccountSetupOptionAliasFragment aFragment, String aHtml) {
		fragment = aFragment;
		html = aHtml;
	}
	
	@Override
	public final void run() {
		if(fragment.signatureView == null) {
			return;
		}
		try {
			fragment.signatureView.destroyDrawingCache();
			boolean enableAttachSpanWebView = false;
			AttachmentStorage attachmentStorage = AttachmentStorage.getInstance();
			String contents = html;
			
			if(MessageConverter.isNotSignature(contents)) {
				try {
					// Spans are read from the current alias's stored signature with object
					// replacement characters removed, while the rewrites are applied to contents.
					Spanned spn = HtmlConverter.fromHtml(fragment.currentAlias.signature.replaceAll("\ufffc", ""), fragment.activity);
					ImageAttachmentSpan[] s = spn.getSpans(0, spn.length(), ImageAttachmentSpan.class);
					for(int k = 0; k < s.length; k++) {
						if(attachmentStorage == null) {
							continue;
						}
						
						ImageAttachmentSpan span = s[k];
						String attachmentId = span.getUri().toString();
						if(!TextUtils.isEmpty(span.getTag()) && !TextUtils.isEmpty(attachmentId)) {
							File f = attachmentStorage.getAttachmentFile(attachmentId);
							if(f.exists()) {
								String uri = Uri.fromFile(f).toString();
								uri = Uri.decode(uri);
								// The src="cid: prefix matches in any case, the tag after it
								// matches exactly, and the tag is quoted and the path passed
								// through quoteReplacement so both stay literal.
								contents = contents.replaceAll("\\s+(?i)src=\"cid(?-i):\\Q" + span.getTag() + "\\E\"", " src=\"" + Matcher.quoteReplacement(uri) + "\"");							
							}
						}
						
						if(!enableAttachSpanWebView) {
							// For example, a 200 px span in a 400 px view gives 50, which is at
							// least 40 and turns on the wide viewport; only the first wide span
							// matters.
							int percent = (int)(((float)span.getMaxWidth() / (float)fragment.signatureView.getWidth()) * 100);
							if(percent >= 40) enableAttachSpanWebView = true;
						}
					}				
				}
				catch(Exception ex) {
					DebugLog.error("MailAccountSetupOptionAliasFragment", "setSignature - Exception=" + ex.getMessage(), ex);
				}				
			}

			boolean bFittedScale = HtmlPatterns.WIDE_LAYOUT_PATTERN.matcher(contents).find();
	        boolean bWebViewHasImage = HtmlPatterns.IMAGE_PATTERN.matcher(contents).find() || enableAttachSpanWebView;

	        WebSettings settings = fragment.signatureView.getSettings();
	        if(bFittedScale || bWebViewHasImage) {
	        	// Initial scale 1 with wide viewport and overview mode shows the page zoomed out
	        	// to fit, using the plain wrapper.
	        	fragment.signatureView.setInitialScale(1);	
	        	settings.setUseWideViewPort(true);
	        	settings.setLoadWithOverviewMode(true);
	        	contents = HtmlConverter.wrapHtmlPlain(contents);
	        	fragment.signatureView.loadDataWithBaseURL("email://", contents, "text/html", "utf-8", null);
	        	fragment.signatureView.resumeTimers();
	        }
	        else {
	        	// Scale 0 keeps the WebView's default zoom, and the scaled wrapper is used with
	        	// the wide viewport off.
	        	fragment.signatureView.setInitialScale(0);
	        	settings.setUseWideViewPort(false);
	        	settings.setLoadWithOverviewMode(false);
	        	contents = HtmlConverter.wrapHtmlScaled(contents);
	        	fragment.signatureView.loadDataWithBaseURL("email://", contents, "text/html", "utf-8", null);
	        	fragment.signatureView.resumeTimers();
	        }
		}
		catch(Exception ex) {
			DebugLog.error("MailAccountSetupOptionAliasFragment" , "setSignature - Exception=" + ex.getMessage(), ex);
			fragment.signatureView.loadDataWithBaseURL("email://", html, "text/html", "utf-8", null);
			fragment.signatureView.resumeTimers();
		}		
	}

}
