/*
 * Pinch listener that zooms the image by compounding each gesture step into the activity's shared
 * maxScale.
 */
package com.zendato.email.lite.blue.activity;

import android.view.ScaleGestureDetector;

final class ImageScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
  final MailImageViewActivity activity;
  
  ImageScaleListener(MailImageViewActivity activity)
  {
    this.activity = activity;
  }
  
  public final boolean onScale(ScaleGestureDetector detector) {
    float scaleFactor = detector.getScaleFactor();
    // Factors multiply: a maxScale of 1.1 followed by a step factor of 1.5 zooms to 1.65 around
    // the pinch focus point.
    activity.maxScale *= scaleFactor;
    activity.imageView.zoomTo(activity.maxScale, detector.getFocusX(), detector.getFocusY());
    return true;
  }
  
  public final void onScaleEnd(ScaleGestureDetector detector) {}
  
  public final boolean onScaleBegin(ScaleGestureDetector detector)
  {
    return true;
  }
}
