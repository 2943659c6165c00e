/*
 * Menu-dismiss callback: when the menu closes, it sets configChangeHandler back to null on the
 * explore screen, which it reaches through the ExploreClickListener it was built with.
 */
package com.zendato.email.lite.blue.activity;

import com.zendato.email.lite.blue.view.OnMenuDismissListener;

final class ClearTaskListener
  implements OnMenuDismissListener
{
  final ExploreClickListener exploreClickListener;

  ClearTaskListener(ExploreClickListener exploreclicklistener)
  {
    exploreClickListener = exploreclicklistener;
  }

  @Override
  public final void onDismiss()
  {
    exploreClickListener.explore.configChangeHandler = null;
  }
}
