/*
 * Runnable that closes the image viewer with its closing animation when run.
 */
package com.zendato.email.lite.blue.activity;

final class ImageCloseRunnable
  implements Runnable
{
  final MailImageViewActivity activity;
  
  ImageCloseRunnable(MailImageViewActivity activity)
  {
    this.activity = activity;
  }
  
  public final void run() {
    this.activity.closeWithAnimation();
  }
}
