/*
 * Deferred task that closes the AddressPopupMenu owned by the item click listener that posted it.
 */
package com.zendato.email.lite.blue.view;

final class PopupDismissRunnable
        implements Runnable
{
    final AddressPopupItemClickListener parent;

    PopupDismissRunnable(AddressPopupItemClickListener addresspopupitemclicklistener)
    {
        parent = addresspopupitemclicklistener;
    }

    public final void run()
    {
        parent.popup.dismiss();
    }
}
