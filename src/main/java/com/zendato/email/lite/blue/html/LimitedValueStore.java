/*
 * Extends MapValueStore, inheriting its key-to-int map and reverse lookup unchanged.
 */
package com.zendato.email.lite.blue.html;

final class LimitedValueStore extends MapValueStore {
    @SuppressWarnings("unused")
    private int capacity = 256;
}
