/*
 * Handles clicks on the message viewer's title and action buttons by finding the message page on
 * screen and forwarding the action to it. In pager mode the page comes from the adapter at the
 * pager's current item; otherwise it is the top fragment of the activity's layout. The arrow
 * buttons and the left title button act on the activity instead of the page.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.AnalyticsTracker;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.view.DialogFactory;

final class ViewerButtonClickListener implements android.view.View.OnClickListener {

	final MailMessageViewActivity activity;

	ViewerButtonClickListener(MailMessageViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		String title = "Fatal error";
		Object fragment = null;
		if (activity.pagerAdapter != null) {
			fragment = (MessageViewPage) activity.pagerAdapter.findFragment(activity.pager.getCurrentItem());
			// When the pager has no live page for the current item, no button action runs.
			// Instead, a dialog offering to turn swipe off is shown and an exception is sent to
			// analytics; a positive answer is handled by ConfirmDialogListener4.
			if (fragment == null) {
				String message = "Do you want to turn off the swipe function?" +
                        " You can turn on in general settings.";
				DialogFactory.messageDialog(activity, title, message, 4278190335L,
						new ConfirmDialogListener4(this)).show();

				Exception ex = new Exception("Viewer.Button.onClick - PagerAdapter.getFragmgnet is null");
				AnalyticsTracker.trackException(activity, ex);
				return;
			}
		} else {
			// Without a pager adapter, the activity's layout must be set, because the top fragment
			// is read from it.
			fragment = (MessageViewPage) activity.layout.getTopFragment();
		}

		switch (view.getId()) {
		case R.id.btn_title_left:
			MailMessageViewActivity.toggleControls(activity, true);
			break;
		case R.id.title_view_left:
			((MessageViewPage) (fragment)).scrollToTop();
			break;
		case R.id.title_view_right:
			((MessageViewPage) (fragment)).scrollToBottom();
			break;
		case R.id.btn_title_arrow_prev:
			MailMessageViewActivity.movePrev(activity, false);
			break;
		case R.id.btn_title_arrow_next:
			MailMessageViewActivity.moveNext(activity, false);
			break;
		case R.id.btn_more_option:
			((MessageViewPage) (fragment)).showSettingsMenu(view);
			break;
		case R.id.btn_write_mail:
			((MessageViewPage) (fragment)).composeReply();
			break;
		case R.id.btn_flag_mail:
			((MessageViewPage) (fragment)).showActionMenu(view);
			break;
		case R.id.btn_move_mail:
			((MessageViewPage) (fragment)).forwardMessage();
			break;
		case R.id.btn_delete_mail:
			((MessageViewPage) (fragment)).deleteMessage();
			break;
		case R.id.btn_reply_mail:
			((MessageViewPage) (fragment)).showMoreMenu(view);
			break;
		default:
			break;
		}
	}
}
