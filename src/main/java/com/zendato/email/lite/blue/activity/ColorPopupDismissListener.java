/*
 * When the colour-picker popup closes, the signature editor's htmlConfigHandler is cleared so the
 * field no longer points at a dismissed popup.
 */
package com.zendato.email.lite.blue.activity;

import android.widget.PopupWindow;

final class ColorPopupDismissListener implements PopupWindow.OnDismissListener {
    final RichTextClickListener parentClick;

    ColorPopupDismissListener(RichTextClickListener listener) {
        parentClick = listener;
    }

    @Override
    public final void onDismiss() {
        parentClick.fragment.htmlConfigHandler = null;
    }
}
