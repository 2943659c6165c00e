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

/**
 * Renders an alias signature's HTML into the fragment's signature WebView, and returns at once
 * when the view is absent. Like SignatureHtmlLoader, it maps cid image references to local
 * attachment file URIs for non-plain signatures and flags images that are wide compared with the
 * view. It differs in two ways: the wide-layout and image patterns are matched on the original
 * html, and the viewport settings are applied before the initial scale. Any error logs and falls
 * back to loading the unmodified HTML.
 */
final class SignatureHtmlReloader implements Runnable {

	final MailAccountSetupOptionAliasFragment fragment;
	private final String html;

	SignatureHtmlReloader(MailAccountSetupOptionAliasFragment aFragment, String aHtml) {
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
					// The spans come from the current alias's stored signature, stripped of object
					// replacement characters; the src rewrites below still target contents.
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
								// The src="cid: prefix matches in any case and the tag exactly;
								// quoting the tag and applying quoteReplacement to the path keep
								// special characters literal.
								contents = contents.replaceAll("\\s+(?i)src=\"cid(?-i):\\Q" + span.getTag() + "\\E\"", " src=\"" + Matcher.quoteReplacement(uri) + "\"");							
							}
						}
						
						if(!enableAttachSpanWebView) {
							// For example, a 300 px span in a 600 px view gives 50, at least 40,
							// so the wide viewport is chosen; once set, later spans skip this
							// check.
							int percent = (int)(((float)span.getMaxWidth() / (float)fragment.signatureView.getWidth()) * 100);
							if(percent >= 40) enableAttachSpanWebView = true;
						}
					}				
				}
				catch(Exception ex) {
					DebugLog.error("MailAccountSetupOptionAliasFragment" , "setSignature - Exception=" + ex.getMessage(), ex);
				}				
			}

			// These tests read html, so the src rewrites above do not affect them; only
			// enableAttachSpanWebView carries the span result into the choice.
			boolean bFittedScale = HtmlPatterns.WIDE_LAYOUT_PATTERN.matcher(html).find();
	        boolean bWebViewHasImage = HtmlPatterns.IMAGE_PATTERN.matcher(html).find() || enableAttachSpanWebView;

	        WebSettings settings = fragment.signatureView.getSettings();
	        if(bFittedScale || bWebViewHasImage) {
	        	// The wide path fits the page zoomed out at initial scale 1 and wraps it with the
	        	// plain wrapper.
	        	settings.setUseWideViewPort(true);
	        	settings.setLoadWithOverviewMode(true);
	        	fragment.signatureView.setInitialScale(1);	
	        	contents = HtmlConverter.wrapHtmlPlain(contents);
	        	fragment.signatureView.loadDataWithBaseURL("email://", contents, "text/html", "utf-8", null);
	        	fragment.signatureView.resumeTimers();
	        }
	        else {
	        	settings.setUseWideViewPort(false);
	        	settings.setLoadWithOverviewMode(false);
	        	fragment.signatureView.setInitialScale(0);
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
