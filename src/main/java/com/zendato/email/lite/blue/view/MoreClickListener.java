/*
 * Click handler for a row's more button. It finds the item from the button's position tag and
 * reports that position with the item's label, resolving the string resource when no label text is
 * set. Unlike a row click, it leaves the popup open.
 */
package com.zendato.email.lite.blue.view;

import android.view.View;

final class MoreClickListener implements View.OnClickListener {
	final OpenFolderPopup popup;

	MoreClickListener(OpenFolderPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void onClick(View view) {
		if (popup.listener != null) {
			final Integer iPosition = (Integer) view.getTag();
			if (iPosition != null) {
				OpenItem item = (OpenItem) popup.adapter.getItem(iPosition);
				if (item != null) {
					if (item.label == null) {
						String label = popup.context.getResources().getString(
								item.labelRes);
						popup.listener.onCustomSelected(iPosition, label);
					} else {
						popup.listener.onCustomSelected(iPosition, item.label);
					}
				}
			}
		}
	}
}
