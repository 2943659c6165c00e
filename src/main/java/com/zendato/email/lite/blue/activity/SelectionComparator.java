/*
 * Orders SelectedItem entries by ascending list position, which the selection-move scans in
 * AccountListener depend on.
 */
package com.zendato.email.lite.blue.activity;

import java.util.Comparator;

final class SelectionComparator implements Comparator {
    @Override
    public final int compare(Object checked1, Object checked2) {
        return (((SelectedItem)checked1).position - ((SelectedItem)checked2).position);
    }
}
