/*
 * Plain mutable holder pairing a start time and a Heartbeat with two CountDownLatches; it has no
 * behavior.
 */
package com.zendato.email.lite.blue.service;

import com.zendato.email.lite.blue.common.Heartbeat;

import java.util.concurrent.CountDownLatch;

final class SleepRecord {
    long startedAt;
    Heartbeat heartbeat;
    CountDownLatch wakeLatch;
    CountDownLatch sleepLatch;
}
