/*
 * Handles the folder chosen in the image viewer's save popup. When the activity was started for a
 * result, the choice goes back to the caller; otherwise the image is saved here.
 */
package com.zendato.email.lite.blue.activity;

import android.content.Intent;

import com.zendato.email.lite.blue.view.OpenPopupListener;

final class ImageMenuCallback implements OpenPopupListener
{
  final ImageViewClickListener clickListener;
  
  ImageMenuCallback(ImageViewClickListener clickListener)
  {
    this.clickListener = clickListener;
  }
  
  public final void onTypeSelected(int selectedType)
  {
    // In the for-result case, the attachment id and folder code go back in the launching intent
    // with RESULT_OK (-1), and the caller does the saving. Otherwise a background
    // SaveImageAttachmentTask copies the file. Both paths then close the viewer.
    if (clickListener.activity.fromResult) {
      Intent intent = clickListener.activity.getIntent();
      intent.putExtra("com.zendato.MailImageView.ATTACHMENT_ID", clickListener.activity.attachmentId);
      intent.putExtra("com.zendato.MailImageView.SAVE_FOLDER", selectedType);
      clickListener.activity.setResult(-1, intent);
    } else {
      new SaveImageAttachmentTask(clickListener.activity, clickListener.activity.accountId, selectedType, clickListener.activity).execute(new Void[0]);
    }
    clickListener.activity.closeWithAnimation();
  }
  
  public final void onOpenClicked() {}
  
  public final void onCustomSelected(int selectedType, String downloadPath)
  {
    // Maps custom choices 0 to 3 onto folder codes 9 to 12 (for example, 2 becomes 11), the codes
    // SaveImageAttachmentTask resolves through getUserDownloadDir. Any other value does nothing.
    switch (selectedType)
    {
    case 0: 
      MailOptionResultActivity.startAttachDownloadFromActivity(clickListener.activity, downloadPath, 9);
      break;
    case 1: 
      MailOptionResultActivity.startAttachDownloadFromActivity(clickListener.activity, downloadPath, 10);
      break;
    case 2: 
      MailOptionResultActivity.startAttachDownloadFromActivity(clickListener.activity, downloadPath, 11);
      break;
    case 3: 
      MailOptionResultActivity.startAttachDownloadFromActivity(clickListener.activity, downloadPath, 12);
    }
  }
}
