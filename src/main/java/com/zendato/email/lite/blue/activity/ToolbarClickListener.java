/*
 * Forwards toolbar button clicks to the top fragment as action codes: write 6, edit left 2, middle
 * 3, right 4 and check mail 5. A null top fragment or an unknown view id does nothing.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.R;

final class ToolbarClickListener implements View.OnClickListener
{
	final MailMessageActivity activity;

	ToolbarClickListener(final MailMessageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view)
	{
		final MailFragment fragment = activity.paneController.getTopFragment();

		// Each case checks the fragment for null on its own, so a click while no fragment is shown
		// is dropped.
		switch (view.getId()) {
		case R.id.btn_write_mail:
			if (fragment != null) {
				fragment.onItemSelected(6, view);
			}
			break;
		case R.id.btn_edit_left:
			if (fragment != null) {
				fragment.onItemSelected(2, view);
			}
			break;
		case R.id.btn_edit_middle:
			if (fragment != null) {
				fragment.onItemSelected(3, view);
			}
			break;
		case R.id.btn_edit_right:
			if (fragment != null) {
				fragment.onItemSelected(4, view);
			}
			break;
		case R.id.btn_check_mail:
			if (fragment != null) {
				fragment.onItemSelected(5, view);
			}
			break;
		}
	}
}
