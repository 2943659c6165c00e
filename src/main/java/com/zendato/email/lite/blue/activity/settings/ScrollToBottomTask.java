/*
 * Runnable posted to the general settings option list; it selects the last row.
 */
package com.zendato.email.lite.blue.activity.settings;

final class ScrollToBottomTask implements Runnable {
    ScrollToBottomTask(GeneralClickListener _listener) {
        listener = _listener;
    }

    final GeneralClickListener listener;

    @Override
    public final void run() {
        final int lastSelection
                = listener.fragment.optionList.getAdapter().getCount() - 1;
        // Does nothing for zero or one rows. With one row, lastSelection is 0 and the list already
        // starts there.
        if (lastSelection > 0) {
            listener.fragment.optionList.setSelection(lastSelection);
        }
    }
}
