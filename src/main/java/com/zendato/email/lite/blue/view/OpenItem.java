/*
 * One folder-popup entry. type is the value reported when the entry is selected, and the shown
 * text comes from labelRes unless it is -1, otherwise from label. The String constructor leaves
 * labelRes at -1.
 */
package com.zendato.email.lite.blue.view;

public final class OpenItem {
    final OpenFolderPopup popup;
    public int type;
    public int labelRes;
    public String label;

    public OpenItem(OpenFolderPopup popup, int iconRes, int id) {
        this.popup = popup;
        this.type = -1;
        this.labelRes = -1;
        this.type = iconRes;
        this.labelRes = id;
    }

    public OpenItem(OpenFolderPopup popup, int iconRes, String label) {
        this.popup = popup;
        this.type = -1;
        this.labelRes = -1;
        this.type = iconRes;
        this.label = label;
    }
}
