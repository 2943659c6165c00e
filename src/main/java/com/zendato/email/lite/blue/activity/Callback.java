/*
 * One-method listener interface; implementers receive a no-argument onComplete call.
 */
package com.zendato.email.lite.blue.activity;

public interface Callback {

    public abstract void onComplete();
}
