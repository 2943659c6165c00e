/*
 * A single shared EmailServiceBinder that does nothing. execute ignores the callback, autoDiscover
 * returns the empty Bundle, and validate returns 0. Code holding it in place of a real binder gets
 * these fixed results.
 */
package com.zendato.email.lite.blue.service;

import android.os.Bundle;

class NullEmailServiceBinder extends EmailServiceBinder {
    public static final NullEmailServiceBinder instance = new NullEmailServiceBinder();

    /**
     * Being private, the constructor leaves instance as the only object.
     */
    private NullEmailServiceBinder() {
    }

    @Override
    public void execute(ResultCallback callback) {
    }

    @Override
    public Bundle autoDiscover(String androidId, String host) {
        return Bundle.EMPTY;
    }

    @Override
    public int validate(
            String androidId,
            String host,
            String username,
            String password,
            int objectPointer,
            boolean flag1,
            boolean flag2) {
        return 0;
    }
}
