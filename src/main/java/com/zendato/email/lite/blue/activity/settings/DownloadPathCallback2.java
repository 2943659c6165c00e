/*
 * Receives the download-path picker's result: a cancel, or a saved path type and path.
 */
package com.zendato.email.lite.blue.activity.settings;

public interface DownloadPathCallback2 {

    public abstract void onCancel();

    public abstract void onSave(int i, String s);
}
