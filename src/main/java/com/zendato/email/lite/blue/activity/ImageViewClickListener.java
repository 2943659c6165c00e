package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.view.OpenFolderPopup;

/**
 * Title bar clicks. Left closes the viewer, and right opens the save-location popup anchored on
 * the image.
 */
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
      MailImageViewActivity.access$2600(activity);
      break;
    case R.id.btn_title_right: 
      
      activity.mImageViewer = new OpenFolderPopup(activity);
      activity.mImageViewer.setListener(new ImageMenuCallback(this));
      activity.mImageViewer.setPopupDismissListener(new PopupDismissListener(this));
      // Tablets show the popup centered. Other devices show it anchored to the image view.
      if (activity.isTablet) {
        activity.mImageViewer.showCentered(activity.mImageView);
      } else {
        activity.mImageViewer.show(activity.mImageView);
      }
      break;
    }
  }
}
