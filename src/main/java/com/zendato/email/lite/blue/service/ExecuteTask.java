/*
 * Runs the wrapped Runnable on whatever thread runs this task. The service reference is stored but
 * run never reads it.
 */
package com.zendato.email.lite.blue.service;

final class ExecuteTask implements Runnable {
    final MailServicePush service;
    private final Runnable task;

    ExecuteTask(MailServicePush service, Runnable task) {
        this.service = service;
        this.task = task;
    }

    @Override
    public void run() {
        this.task.run();
    }
}
