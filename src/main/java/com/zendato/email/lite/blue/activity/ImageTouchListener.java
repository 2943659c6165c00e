/*
 * Touch listener for the image view that passes each event to both the tap and pinch detectors,
 * unless it handles the event early. It always reports the touch as consumed.
 */
package com.zendato.email.lite.blue.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

final class ImageTouchListener implements View.OnTouchListener
{
  final MailImageViewActivity activity;
  
  ImageTouchListener(MailImageViewActivity activity, GestureDetector gestureDetector, ScaleGestureDetector scaleDetector)
  {
    this.activity = activity;
    this.gestureDetector = gestureDetector;
    this.scaleDetector = scaleDetector;
  }
  
  private final GestureDetector gestureDetector;
  
  private final ScaleGestureDetector scaleDetector;
  
  public final boolean onTouch(View view, MotionEvent event)
  {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN: 
      // Stops parent views from intercepting the rest of this gesture, so pans and pinches reach
      // the image rather than an enclosing scrolling view.
      view.getParent().requestDisallowInterceptTouchEvent(true);
      break;
    case MotionEvent.ACTION_CANCEL: 
    case MotionEvent.ACTION_UP: 
      // A gesture that ends below scale 1.0 snaps back to the default zoom, resets maxScale to 1.1
      // and skips the detectors for this final event.
      if (activity.imageView.getCurrentScale() < 1.0F) {
        activity.imageView.resetZoom();
        activity.maxScale = 1.1F;
        return true;
      }
      break;
    }
    this.gestureDetector.onTouchEvent(event);
    this.scaleDetector.onTouchEvent(event);
    return true;
  }
}
