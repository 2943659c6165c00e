/*
 * Callbacks from EditTextAddress for editor changes and long-pressed address chips.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;

public interface AddressListener 
{
	void onEditorChanged(EditTextAddress edittext);
	void onAddressSelected(View view, String name, String email);
}
