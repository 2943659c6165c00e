/*
 * Runnable that, when run, calls MessageWebViewContent.scrollToOrigin on the content it was
 * constructed with.
 */
package com.zendato.email.lite.blue.view;

final class WebContentLoader
        implements Runnable
{
    final MessageWebViewContent content;

    WebContentLoader(MessageWebViewContent messagewebviewcontent)
    {
        content = messagewebviewcontent;
    }

    @Override
    public final void run()
    {
        MessageWebViewContent.scrollToOrigin(content);
    }
}
