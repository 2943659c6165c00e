/*
 * Click listener that switches its PaneDrawerLayout to single-pane mode through the layout's
 * static changeToSinglePane helper on every click it receives.
 */
package com.zendato.email.lite.blue.activity.layout;

import android.view.View;

final class PaneDrawerLayoutClickListener implements View.OnClickListener {
    final PaneDrawerLayout layout;

    PaneDrawerLayoutClickListener(PaneDrawerLayout drawer) {
        this.layout = drawer;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        PaneDrawerLayout.changeToSinglePane(this.layout);
    }
}
