/*
 * Selects the first row of the download-path folder list, scrolling it to the top; the title-view
 * click handler posts it.
 */
package com.zendato.email.lite.blue.activity.settings;

final class ScrollToTopRunnable2 implements Runnable {
    final DownloadPathClickListener owner;

    ScrollToTopRunnable2(DownloadPathClickListener downloadpathclicklistener) {
        super();
        owner = downloadpathclicklistener;
    }

    @Override
    public final void run() {
        owner.owner.pathList.setSelection(0);
    }
}
