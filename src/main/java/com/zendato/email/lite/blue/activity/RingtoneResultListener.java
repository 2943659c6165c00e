/*
 * Returns the ringtone choice to the caller of MailOptionResultActivity. Cancel just goes back. A
 * selection is put on the activity's intent as the ringtone path, with action EDIT and result -1
 * (RESULT_OK), before going back; an empty string marks the silent choice.
 */
package com.zendato.email.lite.blue.activity;

import android.content.Intent;

final class RingtoneResultListener implements RingtoneSelectionListener {
    final MailOptionResultActivity activity;

    RingtoneResultListener(MailOptionResultActivity activity) {
        this.activity = activity;
    }

    @Override // com.zendato.email.lite.blue.activity.RingtoneSelectionListener
    public final void onCancel() {
        this.activity.onBackPressed();
    }

    @Override // com.zendato.email.lite.blue.activity.RingtoneSelectionListener
    public final void onSelect(String selectedRingtone) {
        Intent intent = this.activity.getIntent();
        intent.setAction("android.intent.action.EDIT");
        intent.putExtra("com.zendato.eggmail.RINGTONE_PATH", selectedRingtone);
        this.activity.setResult(-1, intent);
        this.activity.onBackPressed();
    }
}
