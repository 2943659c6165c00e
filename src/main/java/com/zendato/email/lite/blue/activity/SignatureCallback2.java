/*
 * Callback for the end of a signature edit, either cancelled or saved with text.
 */
package com.zendato.email.lite.blue.activity;

public abstract interface SignatureCallback2{
    public abstract void onCancel();

    public abstract void onSaved(String str);
}
