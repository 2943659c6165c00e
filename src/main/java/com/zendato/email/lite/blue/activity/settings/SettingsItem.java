package com.zendato.email.lite.blue.activity.settings;

/**
 * A setting item shown in the settings adapter.
 */
public abstract class SettingsItem {
    /**
     * Must lie in 0..5, because SettingsAdapter reports six view types.
     */
    public int viewType;
    /**
     * Decides which branch the item click listeners take.
     */
    public int actionId;  // Command identifier
    public int titleId;
    public String summary;
    public boolean enabled = true;

    public SettingsItem(int command, int title) {
        this.actionId = command;
        this.titleId = title;
        this.summary = null;
    }
}
