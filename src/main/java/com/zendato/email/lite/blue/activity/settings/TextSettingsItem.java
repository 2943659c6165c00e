/*
 * A text settings row. View type 0 holds just text. View type 1 stores the summary in text and a
 * detail line in detailText, leaving summaryText null.
 */
package com.zendato.email.lite.blue.activity.settings;

public final class TextSettingsItem extends SettingsItem {
    public String text;
    public String summaryText;
    public String detailText;

    public TextSettingsItem(int command, int title, String text) {
        super(command, title);
        viewType = 0;
        this.text = text;
    }

    public TextSettingsItem(int command, final int title, final String summary, final String detail) {
        super(command, title);
        viewType = 1;
        this.text = summary;
        this.detailText = detail;
    }
}
