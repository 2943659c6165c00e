/*
 * Runnable that ItemClickListener posts; it dismisses the folder popup when it runs.
 */
package com.zendato.email.lite.blue.view;

final class ItemDismissRunnable implements Runnable {
	final ItemClickListener clickListener;

	ItemDismissRunnable(ItemClickListener listener) {
		this.clickListener = listener;
	}

	@Override
	public final void run() {
		clickListener.popup.dismiss();
	}
}
