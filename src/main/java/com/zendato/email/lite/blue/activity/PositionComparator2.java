package com.zendato.email.lite.blue.activity;

import java.util.Comparator;

/**
 * Orders CheckedPosition by ascending list position; subtraction cannot overflow for non-negative
 * positions.
 */
final class PositionComparator2 implements Comparator {
	PositionComparator2() {
	}
	
	@Override
	public final int compare(Object a, Object b) {
		CheckedPosition ac = (CheckedPosition) a;
		CheckedPosition bc = (CheckedPosition) b;
		return ac.position - bc.position;
	}
}
