/*
 * Makes a long press outside selection mode select the pressed row through the swipe controller;
 * in selection mode it is swallowed.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;
import android.widget.AdapterView;

final class SelectOnLongClickListener implements AdapterView.OnItemLongClickListener {
  private final MailMessageQueryListFragment fragment;

  SelectOnLongClickListener(MailMessageQueryListFragment fragment){
    this.fragment = fragment;
  }
  @Override
  public boolean onItemLongClick(AdapterView parent, View view, int
      position, long id) {
    if (!fragment.selectionMode) {
      fragment.swipeController.selectItem(position);
    }

    return true; // we did consume the click
  }
}
