/*
 * A settings row whose value is picked from a list of LabeledItem options. It keeps the selected
 * value and caches the label shown for it.
 */
package com.zendato.email.lite.blue.activity.settings;

import com.zendato.email.lite.blue.view.LabeledItem;

import java.util.Iterator;
import java.util.List;

public final class OptionSettingsItem extends SettingsItem {
    public List options = null;
    public int selectedValue;
    public String selectedText;
    public String label;

    /**
     * View type 3 row with its own label text. options is assigned before findOptionText runs,
     * because that method iterates it.
     */
    public OptionSettingsItem(
            int command, int title, final String label, List options, int value) {
        super(command, title);
        viewType = 3;
        this.options = options;
        this.selectedValue = value;
        this.label = label;
        this.selectedText = findOptionText(selectedValue);
    }

    /**
     * View type 2 row with no label and a title id fixed at 4.
     */
    public OptionSettingsItem(int context, List options, int value) {
        super(context, 4);
        viewType = 2;
        this.options = options;
        this.selectedValue = value;
        this.selectedText = findOptionText(value);
    }


    /**
     * The int is boxed to an Integer, so an option matches only when its value is an Integer with
     * the same number. The first match wins: value 2 against option values 1, 2, 2 returns the
     * second option's label.
     */
    private String findOptionText(int value) {
        // Label of the option whose value matches, or an empty string
        for (final Iterator iterator = options.iterator(); iterator.hasNext();) {
            final LabeledItem item = (LabeledItem) iterator.next();
            if (item.value.equals(value)) {
                return item.label;
            }
        }
        return new String("");
    }
}
