/*
 * Follows drawing on the new-pattern screen and updates the prompt and buttons for the two-step
 * signup, whose step is fragment.retryCount. At step 0 a finished pattern of three or more cells
 * is turned into a key and kept in pendingPath. At step 1 a finished pattern is compared with that
 * key, and the confirm button is enabled only on a match. SignupPatternClickListener advances the
 * step and saves pendingPath, so the two classes share retryCount, pendingPath and the button
 * states.
 */
package com.zendato.email.lite.blue.activity.settings;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.data.PatternUtils;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.ListDataListener;

import java.util.List;

final class SignupPatternListener implements ListDataListener {

	final MailSettingsLockPatternFragment fragment;
	
	SignupPatternListener(final MailSettingsLockPatternFragment fragment) {
		
		this.fragment = fragment;
	}

	@Override
	public final void onReset() {
		DebugLog.info("MailSettingsLockPatternFragment", "onPatternCleared - clear");
	        
        // A reset during confirmation keeps step 1 and asks for the pattern again; any other reset
        // returns the screen to its first state and forces step 0.
        if (fragment.retryCount == 1) {
            fragment.statusText.setText(R.string.setting_select_screen_lock_signup_again);
            fragment.bottomRightButton.setEnabled(false); 
            fragment.bottomRightButton.setText(R.string.setting_select_screen_lock_action_continue);
            
        } else {
            //=============================================================================
            // reset()
            //=============================================================================
            fragment.statusText.setText(R.string.setting_select_screen_lock_signup_draw);
            fragment.bottomLeftButton.setEnabled(false);
            fragment.bottomLeftButton.setText(R.string.setting_select_screen_lock_action_retry);
            fragment.bottomRightButton.setEnabled(false); 
            fragment.bottomRightButton.setText(R.string.setting_select_screen_lock_action_continue);
            fragment.retryCount = 0;
        }		
	}

	@Override
	public final void onItemsLoaded(List<? extends Object> items) {
		DebugLog.info("MailSettingsLockPatternFragment", "onPatternCellAdded - cellAdded");
		
        // At step 0, a list of three or more items enables the retry button if it is off; the
        // isEnabled check avoids setting it again each time.
        if (fragment.retryCount == 0) {
        	
        	if (!(items.isEmpty()) && (items.size() >= 3)) {
                if (!fragment.bottomLeftButton.isEnabled()) {
                    //=============================================================================
                    // enable the LeftButton
                    //=============================================================================
                	fragment.bottomLeftButton.setEnabled(true); 
                	fragment.bottomLeftButton.setText(R.string.setting_select_screen_lock_action_retry);
                }
            }
        }		
	}

	@Override
	public final void onItemsAppended(List<? extends Object> items) {
		
        // Fewer than three cells is too short to record or compare, so the view is cleared and
        // retryCount stays as it was.
        if (items.isEmpty() || items.size() < 3) {
        	fragment.patternView.reset();
        	
        } else {            
            // retryCount values other than 0 and 1 match no case and leave the screen unchanged.
            switch (fragment.retryCount) {
                // At step 0 the pattern is recorded but not saved; it becomes the screen lock only
                // after the redraw matches and the right button is clicked at step 1.
                case 0:
                    //=============================================================================
                    // first try
                    //=============================================================================
                    fragment.pendingPath = PatternUtils.toKey(items);
                    
                    fragment.statusText.setText(R.string.setting_select_screen_lock_signup_recorded);
                    fragment.bottomLeftButton.setEnabled(true);     
                    fragment.bottomLeftButton.setText(R.string.setting_select_screen_lock_action_retry);
                    
                    fragment.bottomRightButton.setEnabled(true);  
                    fragment.bottomRightButton.setText(R.string.setting_select_screen_lock_action_continue);
                    
                    break;
                    
                case 1:
                    //=============================================================================
                    // Second try
                    //=============================================================================
                    String key = PatternUtils.toKey(items);
                    // A mismatch keeps pendingPath unchanged, so the user must redraw the first
                    // pattern; a new one can be recorded only after Retry returns to step 0.
                    if (fragment.pendingPath.equals(key)) {
                    	fragment.statusText.setText(R.string.setting_select_screen_lock_signup_new_pattern);
                        fragment.bottomRightButton.setEnabled(true);  
                        fragment.bottomRightButton.setText(R.string.setting_select_screen_lock_action_confirm);
                        
                    } else {
                    	fragment.statusText.setText(R.string.setting_select_screen_lock_signup_wrong_pattern); 
                    	fragment.bottomRightButton.setEnabled(false); 
                    	fragment.bottomRightButton.setText(R.string.setting_select_screen_lock_action_confirm);
                    }
                    break;
            }
        }		
	}
}
