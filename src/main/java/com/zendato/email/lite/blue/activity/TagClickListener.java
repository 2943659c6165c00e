/*
 * Removes an attachment when its remove control is clicked. The view's tag must be the String key
 * that MailMessageCompose.removeAttachment takes; a tag of another type throws ClassCastException.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

final class TagClickListener implements View.OnClickListener {
    final MailMessageCompose compose;
    
    TagClickListener(MailMessageCompose mailmessagecompose)
    {
        compose = mailmessagecompose;
    }

    @Override
    public final void onClick(View v)
    {
        MailMessageCompose.removeAttachment(compose, (String)v.getTag());
    }
}
