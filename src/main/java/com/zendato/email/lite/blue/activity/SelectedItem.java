package com.zendato.email.lite.blue.activity;

/**
 * One selected row: its list position, its message id, and its read state in the checked field.
 */
public final class SelectedItem {
    // the list position of the checked item
    public int position;

    // the database ID of the checked item
    public long id;

    // the current read state of the checked item
    public boolean checked;

    public SelectedItem(int listPos, long messageId, boolean checked) {
        this.position = listPos;
        this.id = messageId;
        this.checked = checked;
    }
}
