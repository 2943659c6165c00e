/*
 * Applies fragment callbacks to the MailMessageActivity that owns it. It pops the pane on back and
 * enables or disables the three edit buttons by action code. It sets the bottom progress bar and
 * the right button's label and tag from the selection state. When the pane controller reports type
 * 2, it shows a selected message in the main pane. Each method only writes the activity's views
 * and fields.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.DrawerPaneController;
import com.zendato.email.lite.blue.activity.layout.PaneDrawerLayout;
import com.zendato.email.lite.blue.theme.DebugLog;

final class MailMessageNavListener implements FragmentCallback {
	/*package*/ final MailMessageActivity activity;
	
	MailMessageNavListener(MailMessageActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onBackRequested() {
        activity.paneController.popFragment(R.anim.slide_from_left, R.anim.slide_to_right);
    }
	
	@Override
	public final void onActionStateChanged(int action, boolean enabled) {
		// Codes 2, 3 and 4 map to the left, middle and right edit buttons; any other code changes
		// nothing.
		switch (action) {
		case 2	:	activity.editLeftButton.setEnabled(enabled);	break;
		case 3	:	activity.editMiddleButton.setEnabled(enabled); break;
		case 4	:	activity.editRightButton.setEnabled(enabled);
		}
	}
	
	@Override
	public final void onSelectionStateChanged(boolean refreshable, boolean hasMessage, int position) {
		if (refreshable) {
            // Normal display; no action is being performed
            activity.bottomProgressLayout.setVisibility(View.INVISIBLE);

            // The left and middle buttons are enabled only when hasMessage is false, and the
            // middle button is always made visible here.
            activity.editLeftButton.setEnabled(!hasMessage);

            activity.editMiddleButton.setVisibility(View.VISIBLE);
            activity.editMiddleButton.setEnabled(!hasMessage);

            // position is read as bit flags. Value 3 is tested first because it also has bit 1
            // set, and it gives the mark action. Otherwise bit 1 gives read, bit 2 gives unread,
            // and neither bit disables the button with tag 0. For example, position 2 gives
            // unread. The tag is set to the same string id as the label.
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
	public final void onMessageSelected(long messageId) {
		// Both messageId and currentMailboxId are set to the selected message id.
		activity.messageId = messageId;
		activity.currentMailboxId = messageId;
        // Pane type 2 is the only case that opens the message here. The cast below assumes the
        // controller is a DrawerPaneController in that case.
        if (activity.paneController.getPaneType() == 2) {
            final MailMessageViewFragment fragment = MailMessageViewFragment.newInstance(messageId);
            fragment.setListener(activity.messageViewListener);
            activity.paneController.showFragment(fragment);

            final PaneDrawerLayout drawerPane = ((DrawerPaneController)activity.paneController).drawerPane;
            // When the drawer is in state 2 and visible, it is switched to a single pane after the
            // viewer fragment is shown.
            if (drawerPane.getState() == 2 && drawerPane.isDrawerVisible()) {
                drawerPane.showSinglePane();
            }
                
        } else {
            // Any other pane type only logs a warning and opens nothing.
            DebugLog.warn("MailActivity", "MailMessageListFragment.onItemClick - Naver get here !!!");
        }
	}

}
