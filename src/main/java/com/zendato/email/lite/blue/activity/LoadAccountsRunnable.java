/*
 * Starts a new LoadAccountsTask for the fragment on each run, because one AsyncTask instance can
 * execute only once.
 */
package com.zendato.email.lite.blue.activity;

final class LoadAccountsRunnable implements Runnable {
    final SlidingMenuSettingsFragment fragment;

    LoadAccountsRunnable(SlidingMenuSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        new LoadAccountsTask(this.fragment, (byte) 0).execute(new Void[0]);
    }
}
