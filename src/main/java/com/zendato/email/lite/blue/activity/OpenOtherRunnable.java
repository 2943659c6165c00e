/*
 * Opens the system content picker for any file type, launched from the shortcut drawer's explore
 * screen.
 */
package com.zendato.email.lite.blue.activity;

import android.content.Intent;

/**
 * Same as PickOtherFileTask, but started from the shortcut drawer: any app that offers a file;
 * request code 15.
 */
final class OpenOtherRunnable
  implements Runnable
{
  final ShortcutItemSelectListener selectListener;

  OpenOtherRunnable(ShortcutItemSelectListener shortcutitemselectlistener)
  {
    selectListener = shortcutitemselectlistener;
  }

  @Override
  public final void run()
  {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.setType("*/*");
    // PickOtherFileTask uses the same request code 15, so the result handler cannot tell the two
    // launches apart by code.
    selectListener.explore.startActivityForResult(intent, 15);
  }
}
