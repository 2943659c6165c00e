package com.zendato.email.lite.blue.activity;

import java.util.Comparator;

/**
 * Orders CheckedMessage by ascending list position; subtraction cannot overflow for non-negative
 * positions.
 */
final class PositionComparator2 implements Comparator {
	PositionComparator2() {
	}
	
	@Override
	public final int compare(Object a, Object b) {
		CheckedMessage ac = (CheckedMessage) a;
		CheckedMessage bc = (CheckedMessage) b;
		return ac.position - bc.position;
	}
}
