/*
 * Checks a drawn pattern against the stored screen lock, so the fragment's bottom-right button is
 * enabled only on a match. A reset restores the confirm prompt and disables the button. A finished
 * pattern of fewer than three cells is thrown away by resetting the pattern view.
 */
package com.zendato.email.lite.blue.activity.settings;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.data.PatternUtils;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.ListDataListener;

import java.util.List;

final class ConfirmPatternListener implements ListDataListener {
	
	final MailSettingsLockPatternFragment fragment;
	
	ConfirmPatternListener(final MailSettingsLockPatternFragment fragment) {
		
		this.fragment = fragment;
	}

	@Override
	public final void onReset() {
		DebugLog.info("MailSettingsLockPatternFragment", "onPatternCleared - clear");
        fragment.statusText.setText(R.string.setting_select_screen_lock_unlock_confirm);
        fragment.bottomRightButton.setEnabled(false); 	
	}

	@Override
	public final void onItemsLoaded(List<? extends Object> items) {
		DebugLog.info("MailSettingsLockPatternFragment", "onPatternCellAdded - cellAdded");
	}

	@Override
	public final void onItemsAppended(List<? extends Object> items) {
		
        if (items.isEmpty() || items.size() < 3) {
        	fragment.patternView.reset();
        	
        } else {
            String key = PatternUtils.toKey(items);
            // The stored lock and the drawn path are compared as keys built by PatternUtils.toKey,
            // so the stored value must be in that same key form.
            if (fragment.settings.getScreenLock().equals(key)) {
                fragment.statusText.setText(R.string.setting_select_screen_lock_unlock_confirm);
                fragment.bottomRightButton.setEnabled(true); 
                
            } else {
                fragment.statusText.setText(R.string.setting_select_screen_lock_signup_wrong_pattern); 
                fragment.bottomRightButton.setEnabled(false); 
            }
        }		
	}
}
