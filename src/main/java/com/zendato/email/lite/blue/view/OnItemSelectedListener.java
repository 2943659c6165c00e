package com.zendato.email.lite.blue.view;

import android.content.DialogInterface;

/**
 * リストアイテム選択のリスナ
 */
public interface OnItemSelectedListener {
    /**
     * アイテム選択結果
     * @param item 選択したアイテム
     */
    void onItemSelected(DialogInterface dialog, ListItem item);
}
