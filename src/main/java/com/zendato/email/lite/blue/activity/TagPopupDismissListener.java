/*
 * When the HTML tag popup closes, the editor fragment's richConfigHandler is cleared so the field
 * stops pointing at the dismissed popup.
 */
package com.zendato.email.lite.blue.activity;

import android.widget.PopupWindow;

final class TagPopupDismissListener implements PopupWindow.OnDismissListener {
    final CodeTextClickListener parentClick;

    TagPopupDismissListener(CodeTextClickListener listener) {
        parentClick = listener;
    }

    @Override
    public final void onDismiss() {
        parentClick.fragment.richConfigHandler = null;
    }
}
