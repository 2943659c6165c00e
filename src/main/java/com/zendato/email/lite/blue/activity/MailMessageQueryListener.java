/*
 * Handles callbacks from the query list for MailMessageActivity. Data changes pop the current
 * pane, action codes toggle the edit buttons, and state changes set the progress bar and the right
 * button. A selected message opens in the main pane when the pane type is 2. Otherwise the
 * fragment first loads the messages, and QueryCompletionCallback then opens
 * MailMessageViewActivity.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.DrawerPaneController;
import com.zendato.email.lite.blue.activity.layout.PaneDrawerLayout;

final class MailMessageQueryListener implements MailListCallback2 {
	final MailMessageActivity activity;
	
	MailMessageQueryListener(MailMessageActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onDataChanged() {
        // Any data change pops back to the previous fragment.
        activity.paneController.popFragment(R.anim.slide_from_left, R.anim.slide_to_right);
	}
	
	@Override
	public final void onPositionChanged(int mode, boolean enabled) {
		// Codes 2, 3 and 4 pick the left, middle and right buttons; other codes are ignored.
		switch (mode) {
		case 2	:	activity.editLeftButton.setEnabled(enabled);	break;
		case 3	:	activity.editMiddleButton.setEnabled(enabled); break;
		case 4	:	activity.editRightButton.setEnabled(enabled);
		}
	}
	
	@Override
	public final void onStateChanged(boolean refreshable, boolean hasMessage, int position) {
		if (refreshable) {
            // Normal display; no action is being performed
            activity.bottomProgressLayout.setVisibility(View.INVISIBLE);

            // The left button is enabled only without a message, and the middle button is always
            // hidden in this list.
            activity.editLeftButton.setEnabled(!hasMessage);

            activity.editMiddleButton.setVisibility(View.GONE);

            // 3 is tested before the single bits because it also has bit 1 set. For example,
            // position 2 shows unread, and 0 disables the button with tag 0.
            if (3 == position) {
                activity.editRightButton.setTag(R.string.mark_action);
                activity.editRightButton.setText(R.string.mark_action);

                activity.editRightButton.setEnabled(true);
            } else if ((position & 1) != 0) {
                activity.editRightButton.setTag(R.string.read_btn_action);
                activity.editRightButton.setText(R.string.read_btn_action);

                activity.editRightButton.setEnabled(true);
            } else if ((position & 2) != 0) {
                activity.editRightButton.setTag(R.string.unread_btn_action);
                activity.editRightButton.setText(R.string.unread_btn_action);

                activity.editRightButton.setEnabled(true);
            } else {
                activity.editRightButton.setTag(0);
                activity.editRightButton.setText(R.string.mark_action);

                activity.editRightButton.setEnabled(false);
            }
        } else {
            // Refreshing display; an action is being performed
            activity.bottomProgressLayout.setVisibility(View.VISIBLE);
        }
	}

	@Override
	public final void onMessageSelected(MailMessageQueryListFragment fragment, long messageId, long[] messageIds) {
			// The message id is stored first, so it is set in both opening paths.
			activity.messageId = messageId;
	        
			if (activity.paneController.getPaneType() == 2) {
	            	final MailMessageViewFragment nextFragment = MailMessageViewFragment.newInstance(messageId);
	            	nextFragment.setListener(activity.messageViewListener);
	            	activity.paneController.showFragment(nextFragment);
	            	
	            	final PaneDrawerLayout drawerPane = ((DrawerPaneController)activity.paneController).drawerPane;
	            	// A drawer that is visible and in state 2 is collapsed to a single pane after
	            	// the viewer is shown.
	            	if (drawerPane.getState() == 2 && drawerPane.isDrawerVisible()) {
	            		drawerPane.showSinglePane();
	            	}
				} else {
					// open the message view activity once the fragment has loaded the message
					QueryCompletionCallback completionCallback = new QueryCompletionCallback(this, fragment, messageId, messageIds);
					// The callback keeps the fragment, the selected id and the full id array for
					// use once loading finishes; nothing is launched at this point.
					fragment.loadMessages(messageId, completionCallback);
				}
		}

}
