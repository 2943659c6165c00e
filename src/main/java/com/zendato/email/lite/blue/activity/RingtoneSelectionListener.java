/*
 * Callback from the ringtone picker: onCancel when backing out, onSelect with the chosen URI or an
 * empty string for silent.
 */
package com.zendato.email.lite.blue.activity;

public interface RingtoneSelectionListener {
    void onCancel();

    void onSelect(String str);
}
