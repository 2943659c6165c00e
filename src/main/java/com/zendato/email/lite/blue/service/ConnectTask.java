/*
 * Started on a new thread by onServiceConnected, so the proxy's pending task runs after the binder
 * is stored.
 */
package com.zendato.email.lite.blue.service;

final class ConnectTask implements Runnable {
    final EmailServiceConnection connection;

    ConnectTask(EmailServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        EmailServiceProxy.runPendingTask(this.connection.proxy);
    }
}
