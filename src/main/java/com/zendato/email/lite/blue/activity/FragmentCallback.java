package com.zendato.email.lite.blue.activity;

/**
 * This interface is the contract for handling interactions between this fragment and
 * other fragments/activities.
 */
public interface FragmentCallback {
    // callback when the selection state changes
    public void onSelectionStateChanged(boolean automaticAlowed, boolean autoAdvance, int selectedCount);

    // callback when an item is checked or unchecked
    public void onItemChecked(int listPos, boolean checked);

    // callback used to select an item
    public void selectItem(long messageId);

    // callback if selection has been cleared
    public void onSelectionCleared();
}
