/*
 * Receives two ints; GalAddressAdapter passes its listener tag, then a row count.
 */
package com.zendato.email.lite.blue.adapter;

public interface ResultListener {

    public abstract void onResult(int i, int j);
}
