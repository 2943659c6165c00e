/*
 * Clears the activity's viewerController when the folder popup is dismissed, so no reference to a
 * closed popup is kept.
 */
package com.zendato.email.lite.blue.activity;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener
{
  final ImageViewClickListener listener;
  
  PopupDismissListener(ImageViewClickListener listener)
  {
    this.listener = listener;
  }
  
  public final void onDismiss() {
    this.listener.activity.viewerController = null;
  }
}
