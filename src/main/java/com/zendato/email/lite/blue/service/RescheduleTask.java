/*
 * Refreshes the shared sync reports on an AsyncTask background thread. onPostExecute, which
 * AsyncTask runs on the main thread after doInBackground returns, then sets the next alarm from
 * those reports and stops the service start.
 */
package com.zendato.email.lite.blue.service;

import android.app.AlarmManager;
import android.os.AsyncTask;

final class RescheduleTask extends AsyncTask<Object, Void, Void> {
    final MailService service;
    private final AlarmManager alarmManager;
    private final int startId;

    RescheduleTask(MailService service, AlarmManager alarmManager, int startId) {
        super();
        this.service = service;
        this.alarmManager = alarmManager;
        this.startId = startId;
    }

    @Override
    protected Void doInBackground(Object... params) {
        MailService.refreshSyncReports(this.service);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        this.service.reschedule(this.alarmManager);
        this.service.stopSelf(this.startId);
    }
}
