/*
 * Handles the clear button on the lock-pattern screen: a click on btn_bottom_right writes a null
 * screen lock through the fragment's settings editor, commits it, and then tells the fragment's
 * lockListener, if one is set, that the screen is no longer locked.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.content.SharedPreferences;
import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.AppSettings;

final class ClearPatternClickListener implements View.OnClickListener {

	final MailSettingsLockPatternFragment fragment;
	
	ClearPatternClickListener(final MailSettingsLockPatternFragment fragment) {
		
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		
        switch (v.getId()) {
        
	        case R.id.btn_bottom_right: {
	            
	        	SharedPreferences.Editor editor = fragment.settings.getEditor();
	        	
	        	fragment.settings.setScreenLock(editor, null);
	        	AppSettings.commitOrApply(editor);
	            
	            if (fragment.lockListener != null) {
	            	fragment.lockListener.onResult(false);
	            }
	            break;
	        }
        }		
	}
}
