/*
 * Receives the pattern screen's outcome: the new locked state, or a cancel.
 */
package com.zendato.email.lite.blue.activity.settings;

public interface PatternResultCallback {
	
	public void onResult(boolean isLocked);
	
	public void onCancel();
}
