/*
 * Single-method callback reporting that a setup step has finished.
 */
package com.zendato.email.lite.blue.activity.account;

public interface AccountSetupStepListener {

    void onStepDone();

}
