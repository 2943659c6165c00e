/*
 * Callback that receives the exact tag string the user picked from HtmlTagPopup's grid.
 */
package com.zendato.email.lite.blue.view;

public abstract interface HtmlTagSelectListener
{
    public abstract void onTagSelected(String s);
}
