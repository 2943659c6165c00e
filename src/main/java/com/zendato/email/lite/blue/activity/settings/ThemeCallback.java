/*
 * Takes the theme picker's answer: a new theme id is applied through the general settings
 * fragment's applyTheme before onBackPressed, and keeping the current theme only calls
 * onBackPressed.
 */
package com.zendato.email.lite.blue.activity.settings;

/**
 * Handles callback for theme picker flow. Returns to the settings screen
 * afterwards.
 */
final class ThemeCallback implements ThemeSelectionListener {
    final GeneralSettingsCallback2 owner;

    private final MailSettingsGeneralFragment fragment;
    ThemeCallback(GeneralSettingsCallback2 owner, MailSettingsGeneralFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public final void onCurrentSelected() {
        owner.activity.onBackPressed();
    }

    @Override
    public final void onThemeSelected(int themeId) {
        fragment.applyTheme(themeId);
        owner.activity.onBackPressed();
    }
}
