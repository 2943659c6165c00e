/*
 * Callback that receives two int values through onSizeChanged.
 */
package com.zendato.email.lite.blue.view;

public interface DimensionListener
{

    public abstract void onSizeChanged(int i, int j);
}
