/*
 * Three-valued enum whose constants are Correct, Animate and Wrong, in that ordinal order.
 */
package com.zendato.email.lite.blue.view;

public enum ResultState
{

    Correct,
    Animate,
    Wrong
}
