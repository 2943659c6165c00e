/*
 * Selects the last row of the download-path folder list.
 */
package com.zendato.email.lite.blue.activity.settings;

final class ScrollToBottomRunnable2 implements Runnable {
    final DownloadPathClickListener owner;

    ScrollToBottomRunnable2(DownloadPathClickListener downloadpathclicklistener) {
        super();
        owner = downloadpathclicklistener;
    }

    @Override
    public final void run() {
        int i = -1 + owner.owner.pathList.getAdapter().getCount();
        // With one row the index is 0 and nothing changes; an empty list gives -1.
        if(i > 0)
            owner.owner.pathList.setSelection(i);
    }
}
