/*
 * Opens an attachment when its view in the compose screen is clicked. The view's tag carries the
 * EmailContent.Attachment, and the storage singleton classifies its content Uri.
 * MailMessageCompose.openAttachment then receives that type, the Uri and the MIME type.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.provider.AttachmentStorage;
import com.zendato.email.lite.blue.provider.EmailContent;

final class AttachmentClickListener implements View.OnClickListener {
    final MailMessageCompose compose;
    
    AttachmentClickListener(MailMessageCompose mailmessagecompose)
    {
        compose = mailmessagecompose;
    }

    @Override
    public final void onClick(View view)
    {
        EmailContent.Attachment attachment = (EmailContent.Attachment)view.getTag();
        // A view without an attachment tag, or an attachment without a content Uri, is ignored; so
        // is the click when no storage instance exists.
        if (attachment != null && attachment.contentUri != null)
        {
            AttachmentStorage attachmentstorage = AttachmentStorage.getInstance();
            if (attachmentstorage != null)
            {
            	int i_type = attachmentstorage.getUriType(attachment.contentUri);
                MailMessageCompose.openAttachment(compose, i_type, attachment.contentUri, attachment.mimeType);
            }
        }
    }
}
