package com.zendato.email.lite.blue.activity;

/**
 * This interface is the contract for handling interactions between this fragment and
 * other fragments/activities.
 */
public interface FragmentCallback {
    // callback when the selection state changes
    public void onSelectionStateChanged(boolean refreshable, boolean hasMessage, int position);

    // callback when an action button is enabled or disabled
    public void onActionStateChanged(int action, boolean enabled);

    // callback used to select an item
    public void onMessageSelected(long messageId);

    // callback when the list asks to go back
    public void onBackRequested();
}
