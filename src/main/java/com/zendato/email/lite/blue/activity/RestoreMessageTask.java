/*
 * Loads the fragment's message by id in the background, together with its folder type and its
 * account's delete settings. Then, on the UI thread, it either binds the message to the view or
 * shows the no-message state.
 */
package com.zendato.email.lite.blue.activity;

import android.os.AsyncTask;

import com.zendato.email.lite.blue.AnalyticsTracker;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.MessageRecord;

final class RestoreMessageTask extends AsyncTask {

    final MailMessageViewFragment fragment;

    @Override
    protected final Object doInBackground(Object aobj[]) {
        // The background step writes straight into fragment fields, so they are all set before
        // onPostExecute runs. The folder type and delete settings come from the message's mailbox
        // and account keys.
        fragment.message = MessageRecord.getById(fragment.messageId);

        if (fragment.message != null) {
            fragment.folderType = fragment.providerInstance.getMailboxType(fragment.message.mailboxKey);
            EmailContent.Account account = EmailContent.Account.restoreAccountWithId(fragment.message.accountKey);

            fragment.deleteMarked = account.getDeleteMarked();
            fragment.deletePolicyNever = account.getDeleteNever();
        } else if (!fragment.twoPane) {
            AnalyticsTracker.trackException(fragment.activity,
                    new Exception("MessageViewer - restore message is Null"));
        }
        return fragment.message;
    }

    @Override
    protected final void onPostExecute(Object value) {
        MessageRecord message = (MessageRecord) value;
        if (message != null) {
            MailMessageViewFragment.bindMessageTo(fragment, message);
        } else {
            fragment.showNoMessage(true);
        }
    }

    RestoreMessageTask(MailMessageViewFragment mailmessageviewfragment) {
        fragment = mailmessageviewfragment;
    }
}
