/*
 * Declares a two-way store: int values by string key, and keys by value.
 */
package com.zendato.email.lite.blue.html;

interface ValueStore {
    int getValue(String key);
    void putValue(String key, int value);
    String getKey(int value);
}
