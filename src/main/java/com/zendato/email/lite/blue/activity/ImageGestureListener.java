/*
 * Gesture listener for the image viewer that toggles zoom on double tap and pans the image while
 * it is zoomed in, keeping the activity's maxScale in step with the zoom it sets.
 */
package com.zendato.email.lite.blue.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zendato.email.lite.blue.view.TouchImageView;

final class ImageGestureListener extends GestureDetector.SimpleOnGestureListener
{
  final MailImageViewActivity activity;
  
  ImageGestureListener(MailImageViewActivity activity)
  {
    this.activity = activity;
  }
  
  public final boolean onSingleTapConfirmed(MotionEvent e) {
    return true;
  }
  
  public final boolean onDoubleTap(MotionEvent e) {
    // Above scale 2.0 a double tap resets the zoom; otherwise it zooms to 2.1 at the tap point, so
    // the next double tap resets again.
    if (activity.imageView.getCurrentScale() > 2.0F) {
      activity.imageView.resetZoom();
      activity.maxScale = 1.1F;
    } else {
      float newDist = 2.1F;
      activity.imageView.zoomTo(newDist, e.getX(), e.getY());
      activity.maxScale = newDist;
    }
    return true;
  }
  
  public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    TouchImageView imageView = this.activity.imageView;
    // Panning applies only above scale 1.0. The distances are negated because GestureDetector
    // reports previous minus current position.
    if (imageView.getCurrentScale() > 1.0F) {
      imageView.scrollBy(-distanceX, -distanceY);
    }
    return true;
  }
}
