/*
 * Title-bar click handler for the image viewer. The left button closes it with animation, and the
 * right button opens a folder popup for saving the image.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.view.OpenFolderPopup;

final class ImageViewClickListener
  implements View.OnClickListener
{
  final MailImageViewActivity activity;
  
  ImageViewClickListener(MailImageViewActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view) {
    switch (view.getId())
    {
    case R.id.btn_title_left: 
      activity.closeWithAnimation();
      break;
    case R.id.btn_title_right: 
      
      // A new popup is built on every click and stored in viewerController, and
      // PopupDismissListener clears that field on dismiss. On tablets the popup is shown centered
      // over the image.
      activity.viewerController = new OpenFolderPopup(activity);
      activity.viewerController.setListener(new ImageMenuCallback(this));
      activity.viewerController.setOnDismissListener(new PopupDismissListener(this));
      if (activity.isTablet) {
        activity.viewerController.showCentered(activity.imageView);
      } else {
        activity.viewerController.show(activity.imageView);
      }
      break;
    }
  }
}
