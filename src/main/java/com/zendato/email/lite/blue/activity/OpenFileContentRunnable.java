/*
 * Posted task: when run, it reaches the explore screen through its ShortcutItemSelectListener and
 * calls sdkClient.a with com.b.a.e.FILE_CONTENT, then b with that screen.
 */
package com.zendato.email.lite.blue.activity;

final class OpenFileContentRunnable
  implements Runnable
{
  final ShortcutItemSelectListener selectListener;

  OpenFileContentRunnable(ShortcutItemSelectListener shortcutitemselectlistener)
  {
    selectListener = shortcutitemselectlistener;
  }

  @Override
  public final void run()
  {
    selectListener.explore.sdkClient.a(com.b.a.e.FILE_CONTENT).b(selectListener.explore);
  }
}
