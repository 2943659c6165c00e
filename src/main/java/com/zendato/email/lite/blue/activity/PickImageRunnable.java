/*
 * Posted task that starts a PICK intent over external-storage images from the explore screen, for
 * a result with request code 13. This is the same number as the shortcut position that posts it.
 */
package com.zendato.email.lite.blue.activity;

import android.content.Intent;
import android.provider.MediaStore;

final class PickImageRunnable
  implements Runnable
{
  final ShortcutItemSelectListener selectListener;

  PickImageRunnable(ShortcutItemSelectListener shortcutitemselectlistener)
  {
    selectListener = shortcutitemselectlistener;
  }

  @Override
  public final void run()
  {
    Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    selectListener.explore.startActivityForResult(intent, 13);
  }
}
