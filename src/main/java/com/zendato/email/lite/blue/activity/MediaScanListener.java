/*
 * Media-scanner completion callback for the attachment explorer: it only writes the scanned path
 * to the debug log, and only when file logging is enabled.
 */
package com.zendato.email.lite.blue.activity;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.zendato.email.lite.blue.theme.DebugLog;

final class MediaScanListener
  implements MediaScannerConnection.OnScanCompletedListener
{
  final MailFileAttachExplore explore;

  MediaScanListener(MailFileAttachExplore explore1)
  {
    explore = explore1;
  }

  @Override
  public final void onScanCompleted(String path, Uri uri)
  {
    if (DebugLog.logToFileEnabled)
    {
      DebugLog.info("MailFileAttachExplore", "onScanCompleted - path=" + path);
    }
  }
}
