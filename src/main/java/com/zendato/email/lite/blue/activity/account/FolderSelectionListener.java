package com.zendato.email.lite.blue.activity.account;

/**
 * Receives the result of the folder picker.
 */
public interface FolderSelectionListener {
    /**
     * Called with the ids of the folders the user selected.
     *
     * @param folders The ids of the selected folders
     */
    public void onFoldersSelected(long[] folders);

    /**
     * The user clicked on the back button.
     */
    public void onCancel();

}
