/*
 * Drives the buttons of the new-pattern flow, using fragment.retryCount as the step: 0 while the
 * first pattern is drawn and 1 while it is redrawn to confirm. The left button restarts at step 0.
 * The right button first moves from step 0 to step 1; at step 1 it saves fragment.pendingPath as
 * the screen lock and reports a locked result to lockListener.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.content.SharedPreferences;
import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.AppSettings;

final class SignupPatternClickListener implements View.OnClickListener {
	
	final MailSettingsLockPatternFragment fragment;
	
	SignupPatternClickListener(final MailSettingsLockPatternFragment fragment) {
		
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		
        switch (v.getId()) {
	        case R.id.btn_bottom_left: {
	            
	            // Retry drops back to step 0 and disables both buttons until a new pattern of
	            // three or more cells enables them again.
	            fragment.retryCount = 0;
	            fragment.patternView.reset();
	            
	            fragment.statusText.setText(R.string.setting_select_screen_lock_signup_draw);
	            
	            fragment.bottomLeftButton.setEnabled(false);
	            fragment.bottomRightButton.setEnabled(false);
	            
	            break;
	        }
	        
	        case R.id.btn_bottom_right: {
	            
	            
	            // At step 0 pendingPath already holds the first pattern. The view is cleared, the
	            // right button stays disabled until the redraw matches, and retryCount becomes 1
	            // so the next click saves.
	            if (fragment.retryCount == 0) {
	                //=============================================================================
	                // for user about to confirm
	                //=============================================================================
	                fragment.patternView.reset();
	                fragment.statusText.setText(R.string.setting_select_screen_lock_signup_confirm);
	                 
	                fragment.bottomRightButton.setEnabled(false); 
	                fragment.bottomRightButton.setText(R.string.setting_select_screen_lock_action_confirm);
	                
	                fragment.retryCount = 1;
	                
	            } else if (fragment.retryCount == 1) {
	                //=============================================================================
	                // final confirmation
	                //=============================================================================
	                SharedPreferences.Editor editor = fragment.settings.getEditor();
	                
	                fragment.settings.setScreenLock(editor, fragment.pendingPath);
	                AppSettings.commitOrApply(editor);
	                
	                if (fragment.lockListener != null) {
	                    if (fragment.lockListener != null) {
	                    	fragment.lockListener.onResult(true);
	                    }
	                }
	            }
	            break;
	        }
        }
	}
}
