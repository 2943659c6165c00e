package com.zendato.email.lite.blue.view;

/**
 * リストアイテム
 */
public abstract class ListItem {
}
