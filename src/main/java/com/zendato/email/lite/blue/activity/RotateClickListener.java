/*
 * Rotates the image a further 90 degrees on each click and resets maxScale to 1.1.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

final class RotateClickListener
  implements View.OnClickListener
{
  final MailImageViewActivity activity;
  
  RotateClickListener(MailImageViewActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view) {
    // The angle passed on is cumulative and never wrapped: three clicks give 270 and five give
    // 450.
    activity.rotation += 90;
    activity.imageView.rotateImage(activity.rotation);
    activity.maxScale = 1.1F;
  }
}
