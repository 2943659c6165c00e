/*
 * Consumes every touch on the view it is attached to by returning true, so that view never reacts
 * to touches itself.
 */
package com.zendato.email.lite.blue.activity.account;

import android.view.MotionEvent;
import android.view.View;

final class TouchBlocker
  implements View.OnTouchListener
{
  final MailAccountSetupOptionAccountFragment fragment;

  TouchBlocker(MailAccountSetupOptionAccountFragment fragment)
  {
    this.fragment = fragment;
  }

  public final boolean onTouch(View view, MotionEvent event)
  {
    return true;
  }
}
