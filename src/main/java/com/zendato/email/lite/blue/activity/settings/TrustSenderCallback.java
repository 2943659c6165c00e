package com.zendato.email.lite.blue.activity.settings;

/**
 * Handles callback for trust sender screen. Returns to the settings screen.
 */
final class TrustSenderCallback implements ActionCallback {
    final GeneralSettingsCallback2 owner;

    TrustSenderCallback(GeneralSettingsCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction() {
        // Always goes back; the result has no payload.
        owner.activity.onBackPressed();
    }
}
