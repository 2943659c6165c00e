/*
 * Turns requests from the general settings fragment into pushed screens: a download path picker, a
 * trusted sender screen, a theme picker and a lock pattern screen. Each gets a callback that keeps
 * this object as owner and, except for the trusted sender one, the requesting fragment. Every
 * screen is added to the activity's layout with the same slide animations, and the callbacks call
 * the activity's onBackPressed when done; onReset calls it directly.
 */
package com.zendato.email.lite.blue.activity.settings;

import com.zendato.email.lite.blue.R;

/**
 * Responds to the general settings user actions.
 */
final class GeneralSettingsCallback2 implements GeneralSettingsCallback {

    final MailSettingsOptionActivity activity;

    GeneralSettingsCallback2(MailSettingsOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAttach(MailSettingsGeneralFragment fragment) {
        // The picker's heading comes from a string resource, passed alongside the requesting
        // fragment's titleText, with 8 as the last argument.
        String title = activity.getResources().getString(R.string.setting_attachment_default_download_path_title);

        MailSettingsDownloadPathFragment downloadFragment = MailSettingsDownloadPathFragment.newInstance(fragment.titleText, title, 8);
        downloadFragment.setListener(new DownloadPathCallback(this, fragment));
        activity.layout.addFragment(downloadFragment, R.anim.slide_to_left, R.anim.slide_from_right);
    }

    @Override
    public final void onSelectItem(MailSettingsGeneralFragment fragment, int itemId) {
        MailSettingsTrustSenderFragment senderFragment = MailSettingsTrustSenderFragment.newInstance(activity, fragment.titleText, itemId);
        senderFragment.setListener(new TrustSenderCallback(this));
        activity.layout.addFragment(senderFragment, R.anim.slide_to_left, R.anim.slide_from_right);
    }

    @Override
    public final void onOptionItem(MailSettingsGeneralFragment fragment, int optionId) {
        MailSettingsThemeFragment themeFragment = MailSettingsThemeFragment.newInstance(activity, fragment.titleText, optionId);
        themeFragment.setListener(new ThemeCallback(this, fragment));
        activity.layout.addFragment(themeFragment, R.anim.slide_to_left, R.anim.slide_from_right);
    }

    @Override
    public final void onToggleItem(MailSettingsGeneralFragment fragment, int itemId) {
        MailSettingsLockPatternFragment patternFragment = MailSettingsLockPatternFragment.newInstance(activity, fragment.titleText, itemId);
        patternFragment.setLockListener(new LockPatternCallback(this, fragment));
        activity.layout.addFragment(patternFragment, R.anim.slide_to_left, R.anim.slide_from_right);
    }

    @Override
    public final void onReset() {
        activity.onBackPressed();
    }

}
