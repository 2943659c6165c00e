package com.zendato.email.lite.blue.activity.settings;

/**
 * Handles callback for screen lock pattern set flow. Returns to the settings screen
 * afterwards.
 */
final class LockPatternCallback implements PatternResultCallback {

    final GeneralSettingsCallback2 owner;
    private final MailSettingsGeneralFragment fragment;

    LockPatternCallback(GeneralSettingsCallback2 owner, MailSettingsGeneralFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        owner.activity.onBackPressed();
    }

    @Override
    public final void onResult(boolean useLockPattern) {
        // Unlike the other callbacks, this one goes back first and then updates the label.
        owner.activity.onBackPressed();
        fragment.updateScreenLockLabel(useLockPattern);
    }

}
