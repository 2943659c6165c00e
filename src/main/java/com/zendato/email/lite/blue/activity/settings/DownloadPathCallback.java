/*
 * Takes the download folder picker's result: on save the chosen path string goes to the general
 * settings fragment and onBackPressed is called through the owner's activity, while cancelling
 * only calls onBackPressed.
 */
package com.zendato.email.lite.blue.activity.settings;

/**
 * Handles callback for downloads folder picker flow. Returns to the settings screen
 * afterwards.
 */
final class DownloadPathCallback implements DownloadPathCallback2 {

    final GeneralSettingsCallback2 owner;
    private final MailSettingsGeneralFragment fragment;

    DownloadPathCallback(GeneralSettingsCallback2 owner, MailSettingsGeneralFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        owner.activity.onBackPressed();
    }

    @Override
    public final void onSave(int prefIndex, String prefValue) {
        fragment.setDownloadPath(prefValue);
        owner.activity.onBackPressed();
    }

}
