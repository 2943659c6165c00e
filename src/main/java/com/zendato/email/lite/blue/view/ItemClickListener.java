/*
 * Click handler for a row of the folder popup. It reads the row position from the view's Integer
 * tag and reports that item's type to the listener. It then posts a dismissal 200 ms later, even
 * when no listener is set.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
	final OpenFolderPopup popup;

	ItemClickListener(OpenFolderPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void onClick(View view) {
		if (popup.listener != null) {
			final Integer iPosition = (Integer) view.getTag();
			if (iPosition != null) {
				final OpenItem item = (OpenItem) popup.adapter
						.getItem(iPosition);
				if (item != null) {
					popup.listener.onTypeSelected(item.type);
				}
			}
		}
		popup.contentView.postDelayed(new ItemDismissRunnable(this), 200);
	}
}
