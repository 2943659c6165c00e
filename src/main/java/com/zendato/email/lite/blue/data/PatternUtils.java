/*
 * Static helper that encodes a lock pattern as a digit string, one digit per selected dot.
 */
package com.zendato.email.lite.blue.data;

import com.zendato.email.lite.blue.view.LockPatternView;

import java.util.List;

/**
 * Turns a drawn lock pattern into the key kept in the settings.
 */
public final class PatternUtils {

	private PatternUtils() {
	}

	/**
	 * One digit per dot in drawing order, row * 3 + column, e.g. the top row left to right gives
	 * "012".
	 */
	public static String toKey(List<? extends Object> pattern) {
		StringBuilder key = new StringBuilder(pattern.size());
		for (int i = 0; i < pattern.size(); i++) {
			// Every element must be a LockPatternView.Cell; on a three-column grid each dot gives
			// one digit from 0 to 8.
			LockPatternView.Cell cell = (LockPatternView.Cell) pattern.get(i);
			key.append(cell.row * 3 + cell.column);
		}
		return key.toString();
	}
}
