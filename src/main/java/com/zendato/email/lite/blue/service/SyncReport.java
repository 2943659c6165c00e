/*
 * Per-account sync bookkeeping: previous and next sync times, the interval in minutes, the
 * new-message count and a notify flag. The static helper derives the next sync time.
 */
package com.zendato.email.lite.blue.service;

final class SyncReport {
    long accountId;
    String accountName;
    long nextSyncTime;
    long prevSyncTime;
    int syncInterval;
    int newMessageCount;
    boolean notifyEnabled;

    // Next sync is one interval after the previous sync, if both are known.
    static void updateNextSyncTime(SyncReport report) {
        if (report.syncInterval > 0 && report.prevSyncTime != 0L) {
            // Example: prevSyncTime 1,000,000 and syncInterval 15 give 1,000,000 + 900,000 =
            // 1,900,000. The product is computed in int, so an interval above 35,791 minutes
            // overflows before it widens to long.
            report.nextSyncTime = report.prevSyncTime + report.syncInterval * 1000 * 60;
        }
    }

    @Override
    public String toString() {
        return this.accountName
                + ": id=" + this.accountId
                + " prevSync=" + this.prevSyncTime
                + " nextSync=" + this.nextSyncTime
                + " numNew=" + this.newMessageCount;
    }
}
