/*
 * Runnable posted to the general settings option list; it selects row 0, bringing the list to its
 * top.
 */
package com.zendato.email.lite.blue.activity.settings;

final class ScrollToTopTask implements Runnable {
    ScrollToTopTask(GeneralClickListener _listener) {
        listener = _listener;
    }

    final GeneralClickListener listener;

    @Override
    public final void run() {
        listener.fragment.optionList.setSelection(0);
    }
}
