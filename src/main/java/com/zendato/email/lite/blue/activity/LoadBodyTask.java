/*
 * Loads a message body in the background, builds one HTML string from it, and on the UI thread
 * sets up the owning fragment's WebView, attachment views and picture controls before loading that
 * HTML. loadBody reads the Body, prefers its HTML part over its text part, links URLs in plain
 * text, appends any reply part after an intro, and reloads the message's attachments in its
 * finally block. onSuccess rewrites cid: image references to content URIs, queues downloads for
 * inline images not yet stored, and picks a wrapper and scale from the paused flag. pendingPath,
 * paused and initialized are written in the background and read on the UI thread.
 */
package com.zendato.email.lite.blue.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import com.zendato.email.lite.blue.InoMail;
import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.html.HtmlConverter;
import com.zendato.email.lite.blue.util.HtmlPatterns;
import com.zendato.email.lite.blue.util.LinkPatterns;
import com.zendato.email.lite.blue.mail.mime.MimeUtility;
import com.zendato.email.lite.blue.mail.util.HtmlEscaper;
import com.zendato.email.lite.blue.provider.Body;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.regex.Matcher;

final class LoadBodyTask extends BackgroundTask 
{	
	final MailMessageViewFragment owner;
	/**
	 * Starts empty so onSuccess can loop over it even if the reload in loadBody fails, in which
	 * case the earlier array is kept.
	 */
	private EmailContent.Attachment[] attachments = new EmailContent.Attachment[0];
	
	public LoadBodyTask(MailMessageViewFragment owner, TaskContext context)
	{
		super(context);
		
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground() 
	{
		return this.loadBody();
	}

	@Override
	protected final void onSuccess(final Object result) 
	{
		String html = (String)result;
		
		try
		{
			// A null body is only logged; processing continues with it.
			if(html == null)
			{
				if (DebugLog.logToFileEnabled) 
					DebugLog.warn("MailMessageViewFragment", "LoadBodyTask.onSuccess - bodyHtmlText is null");
			}
			
			if(isCancelled())
				return;

			// When HTML is preferred, or the body has no HTML tag, the button follows its tag (1
			// means visible); otherwise a safe sender switches HTML on, and the button shows only
			// while HTML stays off.
			if(this.owner.htmlPreferred || !owner.initialized)
			{
				Integer showPictures = (Integer)this.owner.showPicturesButton.getTag();

				if(showPictures != null && showPictures == 1)
				{
					this.owner.showPicturesButton.setVisibility(View.VISIBLE);
				}
				else
				{
					this.owner.showPicturesButton.setVisibility(View.GONE);
				}
			}
			else
			{
				if(MailMessageViewFragment.containsAddresses(this.owner.fromAddresses))
				{
					String value = this.owner.fromAddresses[0].getAddress();

					if(this.owner.addressHelper.isSafeSender(value))
						MailMessageViewFragment.enableHtmlPreferred(this.owner);
				}

				if(!this.owner.htmlPreferred)
					this.owner.showPicturesButton.setVisibility(View.VISIBLE);
				else
					this.owner.showPicturesButton.setVisibility(View.GONE);
			}

			if(this.owner.webView != null && this.owner.listener != null)
			{
				final WebSettings webSettings = this.owner.webView.getSettings();
				
				// Network loads and automatic images both follow htmlPreferred, so with it off
				// nothing is fetched from the network.
				webSettings.setBlockNetworkLoads(!this.owner.htmlPreferred);
				webSettings.setLoadsImagesAutomatically(this.owner.htmlPreferred);

				// JavaScript stays off for the message body
				webSettings.setJavaScriptEnabled(false);
				boolean inlineImageLinked = false;
				
				// Each attachment takes the first case that fits: no attachment store gives a
				// plain view; an image with a content id in a loaded message is linked into the
				// body or, if not stored yet, shown as embedded or queued for download; a calendar
				// file raises the calendar prompt; anything else gets an image attachment view.
				for(EmailContent.Attachment attachment : this.attachments)
				{ 
					if(this.owner.attachmentStore == null)
					{ 
						MailMessageViewFragment.addAttachmentView(this.owner, this.owner.message.accountKey, attachment);
						continue;
					}
					else if(this.owner.pendingPath != null && this.owner.message.flagLoaded == 1 && attachment.contentId != null 
							&& MimeUtility.mimeTypeMatches(attachment.mimeType, InoMail.imageMimeTypes))
					{
						if(TextUtils.isEmpty(attachment.contentUri))
							attachment.contentUri = this.owner.providerInstance.getContentUri(attachment.contentId);

						if (DebugLog.logToFileEnabled) 
							DebugLog.info("MailMessageViewFragment", "LoadBodyTask.onSuccess - contentId="+attachment.contentId+", contentUri="+attachment.contentUri);
						
						if(!this.owner.attachmentStore.isAttachmentExist(attachment.contentUri))
						{
							if(!owner.deleteMarked)
							{
								if(!owner.htmlPreferred)
									MailMessageViewFragment.addEmbeddedAttachmentView(this.owner, this.owner.message.accountKey, attachment);
								else
								{
									// A download starts only while the download-complete button is
									// not on screen, and each task adds its id to pendingItems.
									if(!this.owner.downloadCompleteButton.isShown())
										new AttachmentDownloadTask(this.owner, this.owner.loaderQueue, this.owner.message.accountKey, this.owner.message.mailboxKey, this.owner.message.id, attachment.id).execute();
								}
							}
							
							// The body text is left as it is for an image that is not stored yet.
							continue;
						}

						// A tap on the image follows a plain link to it, as no script runs in the body
						final String htmlCode = "(?i)(<img\\b[^>]*?)\\s+src=\"cid(?-i):\\Q" + attachment.contentId + "\\E\"([^>]*>)";
						// quoteReplacement stops a $ or backslash in the URI from being read as a
						// group reference.
						final String imageUri = Matcher.quoteReplacement(attachment.contentUri);
						final String htmlReplaceCode = "<a href=\"" + imageUri + "\">$1 src=\"" + imageUri + "\"$2</a>";

						try
						{
							String tempText = html.replaceAll(htmlCode, htmlReplaceCode);
							
							// An unchanged length is taken to mean no tag matched, and the image
							// is then listed as a separate attachment.
							if(tempText.length() == html.length())
								MailMessageViewFragment.addAttachedImage(this.owner, attachment);
							else
							{
								html = tempText;

								inlineImageLinked = true;
							}
						}
						catch (Exception ex)
						{ 
							if (DebugLog.logToFileEnabled) 
								DebugLog.error("MailMessageViewFragment", "LoadBodyTask.onPostExecute - String replaceAll error, Exception=["+ex.getMessage()+"]", ex);
						}
					} 
					else if(this.owner.message.flagLoaded == 1 && MimeUtility.mimeTypeMatches(attachment.mimeType, InoMail.calendarMimeTypes))
					{
						// The calendar file also gets its own view only when it is the message's
						// sole attachment.
						if(this.attachments.length == 1) 
							MailMessageViewFragment.addImageAttachmentView(this.owner, this.owner.message.accountKey, attachment);
						
						MailMessageViewFragment.showCalendarPrompt(this.owner); 
						continue;
					}
					else
						MailMessageViewFragment.addImageAttachmentView(this.owner, this.owner.message.accountKey, attachment);
				}

				// pendingPath keeps the body with cid references already rewritten.
				this.owner.pendingPath = html;
				
				// Network loads stay blocked, but images are switched on so the linked inline
				// images can display.
				if(!this.owner.htmlPreferred && inlineImageLinked)
					webSettings.setLoadsImagesAutomatically(true);

				if(MailMessageViewFragment.hasAttachmentViews(this.owner))
					this.owner.showAttachmentCheckbox();

				// The important icon shows when bit 0x200000 of the message flags is set.
				this.owner.importantIcon.setVisibility(((this.owner.message.flags & 0x200000) != 0) ? View.VISIBLE : View.GONE);

				if(isCancelled())
					return;

				this.owner.webView.clearView();

				// paused holds the wide-layout result from loadBody: wide bodies get a wide
				// viewport, with overview mode and initial scale 1 only when imagesAutoLoad is
				// set; other bodies use the scaled wrapper with a normal viewport.
				if(this.owner.paused)
				{ 
					if(this.owner.imagesAutoLoad)
					{ 
						webSettings.setUseWideViewPort(true);
						webSettings.setLoadWithOverviewMode(true);
						this.owner.webView.setInitialScale(1);
						this.owner.webView.loadDataWithBaseURL("email://", HtmlConverter.wrapHtmlPlain(html), "text/html", "utf-8", null);
						this.owner.webView.resumeTimers();
					}
					else
					{ 
						webSettings.setUseWideViewPort(true);
						webSettings.setLoadWithOverviewMode(false);
						this.owner.webView.setInitialScale(0);
						this.owner.webView.loadDataWithBaseURL("email://", HtmlConverter.wrapHtml(html), "text/html", "utf-8", null);
						this.owner.webView.resumeTimers();
					}
				}
				else
				{ 
					webSettings.setUseWideViewPort(false);
					webSettings.setLoadWithOverviewMode(false);
					this.owner.webView.loadDataWithBaseURL("email://", HtmlConverter.wrapHtmlScaled(html), "text/html", "utf-8", null);
					this.owner.webView.resumeTimers();
				}
				
				// Posted to the scroll view, so the attachments layout is revealed on a later
				// pass, and progress hides only if no downloads are pending.
				this.owner.scrollView.post(new ShowBodyRunnable(this)); 
			}
		}
		catch(Exception e)
		{
			if (DebugLog.logToFileEnabled) 
				DebugLog.error("MailMessageViewFragment", "LoadBodyTask.onPostExecute - Exception=["+e.getMessage()+"]",e);

			// Progress is hidden here because ShowBodyRunnable is never posted after an exception.
			MailMessageViewFragment.hideProgress(this.owner);
		}
	}
	
	/**
	 * Turns plain text into HTML with clickable links, or returns the given HTML as it is.
	 * 
	 * @param text
	 *            The plain text, used only when there is no HTML.
	 * @param html
	 *            The HTML text, or null.
	 * @return The HTML to show.
	 */
	private String linkify(String text, String html) 
	{
		// pendingPath is cleared for text and set to the HTML otherwise, so after the main and
		// reply calls it reflects the last call.
		this.owner.pendingPath = null;
		
		if(html == null)
		{
			final StringBuffer mSb = new StringBuffer();
			
			if(text != null)
			{
				final String textFinal = HtmlEscaper.escape(text);
				final Matcher mMatcher = LinkPatterns.WEB_URL.matcher(textFinal);
				
				// Stops early on cancel; appendTail then adds the rest of the text without links.
				while (mMatcher.find() && !isCancelled())
				{
					final int start = mMatcher.start();
	
					if (start != 0) 
					{
						final char prevChar = textFinal.charAt(start - 1);
	
						// A match right after "@" belongs to an e-mail address and is copied
						// unchanged.
						if (prevChar == '@') 
						{
							// That's no url... skip it.
							mMatcher.appendReplacement(mSb, "$0");
							continue;
						}
					}
	
					final String urlString = mMatcher.group();
					final Matcher mMatcher2 = LinkPatterns.URL_SCHEME.matcher(urlString);
					final String mUrl;
					
					if (mMatcher2.find()) 
					{
						mUrl = mMatcher2.group().toLowerCase() + urlString.substring(mMatcher2.end());
					} 
					else 
					{
						mUrl = "http://" + urlString;
					}
	
					// The text was HTML-escaped before matching, and quoteReplacement keeps a $ or
					// backslash in the URL from being read as a group reference.
					mMatcher.appendReplacement(mSb, Matcher.quoteReplacement(String.format("<a href=\"%s\">%s</a>", mUrl, urlString)));
				}
	
				mMatcher.appendTail(mSb);
			}
		
			return mSb.toString();
		}
		
		this.owner.pendingPath = html;
		
		return html;
	}

	
	/**
	 * Loads the message body as HTML, then the attachments of the message.
	 */
	private String loadBody() 
	{
		if(DebugLog.logToFileEnabled) 
			DebugLog.info("MailMessageViewFragment", "LoadBodyTask.doInBackground - [START] .....");
		
        Body mBody = null;
        String mText = null;
        
        try
        {
        	mBody = Body.getById(this.owner.message.id);
        	
        	// The plain text part is used only when there is no HTML part
        	final String mHtmlContent = mBody.htmlContent;
        	final String mTextContent;
        	
        	// With no HTML part the text part is used and paused is cleared; with HTML, paused
        	// comes from the wide-layout pattern and the text part is ignored.
        	if(mHtmlContent == null)
        	{
        		mTextContent = mBody.textContent;
        		this.owner.paused = false;
        	}
        	else
        	{
        		if(!TextUtils.isEmpty(mHtmlContent))
        			this.owner.paused = HtmlPatterns.WIDE_LAYOUT_PATTERN.matcher(mHtmlContent).find();
        		
        		mTextContent = null;
        	}
        	
        	final String mHtmlReply = mBody.htmlReply;
            // Slots are main text, main HTML, reply text and reply HTML; reply text is kept only
            // when there is no reply HTML.
            final String[] mValue = new String[]{ mTextContent, mHtmlContent, mHtmlReply == null ? mBody.textReply : null, mHtmlReply };
            
            // A body with no main part yields a minimal page rather than null.
            if(mValue[0] == null && mValue[1] == null)
            {	
            	mText = "<html><body></br></body></html>";
            	this.owner.pendingPath = mText;
            	
            	return mText;
            }
            
            this.owner.pendingPath = mValue[1];
            
            // mText is still null here, so a cancelled load returns null.
            if(isCancelled())
            	return mText;
            
            final String mMainHtml = this.linkify(mValue[0], mValue[1]);
            final String mReplyHtml;
            
            if(mValue[2] != null || mValue[3] != null)
            {
                final String mReply = this.linkify(mValue[2], mValue[3]);
        
                if(!TextUtils.isEmpty(mReply))
                {
                    // Construct the reply/original/"part 2".  Guard against nulls.
                    final String mIntroText = mBody.introText;
                    
                    final String mIntro;
                    	
                    // The intro is HTML-encoded with its line breaks turned into <br>; a null or
                    // empty intro becomes a single <br>.
                    if(mIntroText != null && mIntroText.length() > 0)
                    	mIntro = MailMessageViewFragment.NEWLINE_PATTERN.matcher(TextUtils.htmlEncode(mIntroText)).replaceAll("<br>");
                    else
                    	mIntro = "<br>";
        
                    mReplyHtml = mIntro + mReply;
                }
                else
                    mReplyHtml = "";
            }
            else
                mReplyHtml = "";
        
            if(isCancelled())
            	return mText;
            
            final String mHtmlData = mMainHtml + mReplyHtml;
            
            if(!TextUtils.isEmpty(mHtmlData))
            	this.owner.initialized = LinkPatterns.HTML_TAG.matcher(mHtmlData).find();
            
            if(DebugLog.logToFileEnabled) 
            	DebugLog.info("MailMessageViewFragment", "LoadBodyTask.doInBackground - [END] .....");
            
        	return mHtmlData;
        }
        catch(RuntimeException re)
        { 
        	if(DebugLog.logToFileEnabled) 
        		DebugLog.error("MailMessageViewFragment", "Exception while loading message body: " + re.toString(),re);
            
        	// On a runtime error the exception text becomes the returned body.
        	mText = re.toString();
        }
        finally
        {
        	try
        	{
        		// finally runs on every return above, including the early ones, so attachments are
        		// reloaded even for an empty or cancelled body.
        		this.attachments = EmailContent.Attachment.restoreWithMessageId(this.owner.message.id);
        	}
        	catch(Exception e)
        	{
        		// the previously loaded attachments are kept
        	}
        }

        return mText;
	}
}
