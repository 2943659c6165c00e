/*
 * Checks a drawn pattern against the stored screen lock. A match calls lockListener.onCancel,
 * while a wrong pattern clears the view and shows an error prompt.
 */
package com.zendato.email.lite.blue.activity.settings;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.data.PatternUtils;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.view.ListDataListener;

import java.util.List;

final class UnlockPatternListener implements ListDataListener {
	
	final MailSettingsLockPatternFragment fragment;
	
	UnlockPatternListener(final MailSettingsLockPatternFragment fragment) {
		
		this.fragment = fragment;
	}

	@Override
	public final void onReset() {
		DebugLog.info("MailSettingsLockPatternFragment", "onPatternCleared - clear");
	}

	@Override
	public final void onItemsLoaded(List<? extends Object> items) {
		DebugLog.info("MailSettingsLockPatternFragment", "onPatternCellAdded - cellAdded");
	}

	@Override
	public final void onItemsAppended(List<? extends Object> items) {
		
        // Patterns under three cells are cleared without a message, unlike a wrong pattern of
        // valid length.
        if (items.isEmpty() || items.size() < 3) {
        	fragment.patternView.reset();
        	
        } else {
            String key = PatternUtils.toKey(items);
            if (fragment.settings.getScreenLock().equals(key)) {
                
            	// A correct pattern is reported through onCancel, not onResult, and without a
            	// listener nothing visible happens.
            	if (fragment.lockListener != null) {
                	fragment.lockListener.onCancel();
                }
            } else {
            	fragment.patternView.reset();
            	fragment.statusText.setText(R.string.setting_select_screen_lock_screen_wrong_pattern);
            }
        }
	}
}
