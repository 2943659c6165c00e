/*
 * Orders CheckedPosition objects by ascending position by subtracting the two positions; any other
 * object type throws ClassCastException.
 */
package com.zendato.email.lite.blue.activity;

import java.util.Comparator;

final class PositionComparator implements Comparator {
    PositionComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        return ((CheckedPosition) obj).position - ((CheckedPosition) obj2).position;
    }
}
