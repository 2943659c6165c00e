/*
 * Callback that a message task calls with the id of the message it has finished with.
 */
package com.zendato.email.lite.blue.activity;

public interface MoveCompleteListener {
    void onComplete(long id);
}
