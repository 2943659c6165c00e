/*
 * Callback fired when a tutorial view is clicked.
 */
package com.zendato.email.lite.blue.activity;

public abstract interface TutorialPageCallback {
    public abstract void onPageSelected();
}
