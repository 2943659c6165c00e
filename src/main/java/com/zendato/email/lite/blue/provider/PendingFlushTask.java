/*
 * A Runnable that merges the queued change notifications of an EmailProvider into one dispatch. It
 * locks the pendingNotifications list that it shares with the code that fills the list.
 */
package com.zendato.email.lite.blue.provider;

/**
 * Dispatches the last pending change notification of the provider and
 * clears the pending list.
 */
final class PendingFlushTask implements Runnable {
    final EmailProvider provider;

    PendingFlushTask(EmailProvider emailProvider) {
        provider = emailProvider;
    }

    @Override
    public final void run() {
        synchronized (provider.pendingNotifications) {
            if (!provider.pendingNotifications.isEmpty()) {
                ChangeNotifier lastInBatch =
                        (ChangeNotifier) provider.pendingNotifications.get(provider.pendingNotifications.size() - 1);
                // A null last entry sends nothing, but the list is still cleared.
                if (lastInBatch != null) {
                    ChangeNotifier.notifyChange(lastInBatch, provider.getContext());
                }
                provider.pendingNotifications.clear();
            }
        }
    }
}
