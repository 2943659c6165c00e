/*
 * Listener that receives a loaded bitmap and recycles it to free its pixel memory, after which the
 * bitmap can no longer be drawn. A null bitmap is skipped, and any exception is logged rather than
 * thrown so the caller carries on.
 */
package com.zendato.email.lite.blue.activity;

import android.graphics.Bitmap;

import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.OnBitmapLoadedListener;

final class BitmapRecycleCallback implements OnBitmapLoadedListener
{
  final MailImageViewActivity activity;
  
  BitmapRecycleCallback(MailImageViewActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onBitmapLoaded(Bitmap bitmap)
  {
    try
    {
      DebugLog.info("MailImageViewActivity", "mImageViewer.recycle - recycle Bitmap");
      if (bitmap != null) {
        bitmap.recycle();
      }
    } catch (Exception e) {
      DebugLog.error("MailImageViewActivity", "mImageViewer.recycle - Exception=" + e.getMessage(), e);
    }
  }
}
