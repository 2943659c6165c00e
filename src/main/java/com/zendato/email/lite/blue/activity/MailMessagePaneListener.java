/*
 * Implements MailListCallback for MailMessageActivity. On refresh it moves back through the folder
 * and account panes and unwinds the activity's status entries. It sets the edit buttons and
 * progress bar from search state, and opens a message in the viewer or a folder's thread list in
 * the pane controller. onMessageUpdated posts a MessageOpenTask to the activity's static handler
 * and adds a status entry, and onRefresh later reads these entries back with popStatus.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.DrawerPaneController;
import com.zendato.email.lite.blue.activity.layout.PaneDrawerLayout;
import com.zendato.email.lite.blue.theme.DebugLog;

/*package*/ final class MailMessagePaneListener implements MailListCallback {
	/*package*/final MailMessageActivity activity;
	
	MailMessagePaneListener(MailMessageActivity activity){
		this.activity = activity;
	}
	
    @Override
    public final void onRefresh() {
        // With only one fragment there is nothing to pop, so the root is rebuilt instead. Exactly
        // one account gives its folder list; any other count, including zero, gives the account
        // list.
        if (activity.paneController.isSingleFragment()) {
            if (activity.accountManager.getAccountCount() == 1) {
                MailFolderListFragment fragment = MailFolderListFragment.newInstance(activity, activity.accountManager.getFirstAccountId());
                fragment.setListener(activity.folderSelectListener);
                activity.paneController.replaceFragment(fragment, R.anim.slide_from_left, R.anim.slide_to_right);
            } else {
                MailFolderAccountListFragment fragment = MailFolderAccountListFragment.newInstance(activity);
                fragment.setListener(activity.accountSelectListener);
                activity.paneController.replaceFragment(fragment, R.anim.slide_from_left, R.anim.slide_to_right);
            }
        } else {
            // After the pop, status entries are unwound only if any exist. If one fragment
            // remains, the entries are cleared and lastUpdateTime is shown. Otherwise the top
            // entry's updateTime is shown, falling back to lastUpdateTime only when popStatus
            // returns null.
            activity.paneController.popFragment(R.anim.slide_from_left, R.anim.slide_to_right);
            if (!activity.isStatusEmpty()) {
                if (activity.paneController.isSingleFragment()) {
                    activity.clearStatus();
                } else {
                    MailListItem item = activity.popStatus();
                    if (item != null) {
                        activity.showLastUpdate(item.updateTime, false);
                        // Returning here skips the lastUpdateTime fallback below.
                        return;
                    }
                }
                activity.showLastUpdate(activity.lastUpdateTime, false);
            }
        }
    }
	    
    /**
     * Only positive message ids are handled.
     */
    @Override
    public final void onMessageUpdated(long messageId, int action, long timestamp) {
    	if (messageId > 0) {
    		// The timestamp is the value MessageOpenTask passes to showLastUpdate. Posting queues
    		// the call on the handler instead of running it inside this callback.
    		MessageOpenTask messageOpenTask = new MessageOpenTask(MailMessagePaneListener.this, timestamp);
            MailMessageActivity.handler.post(messageOpenTask);
            // Adds a status entry for this update. onRefresh later reads such entries back through
            // popStatus.
            activity.addStatus(2, messageId, action, timestamp);
    	}
    }

    /** Enables or disables one of the edit buttons */
    @Override
    public final void onMailboxUpdated(int action, boolean enabling) {
        // Codes other than 2, 3 and 4 are ignored.
        switch (action) {
        case 2	:	activity.editLeftButton.setEnabled(enabling);	break;
        case 3	:	activity.editMiddleButton.setEnabled(enabling); break;
        case 4	:	activity.editRightButton.setEnabled(enabling); 	break;
        }
    }
    
    @Override
    public final void onSearchChanged(boolean refreshable, boolean hasMessage, boolean accountAvailable, int position) {
        if (refreshable) {
            // Normal display; no action is being performed
            activity.bottomProgressLayout.setVisibility(View.INVISIBLE);

            // Here the left and middle buttons follow accountAvailable rather than hasMessage. The
            // middle button is shown only when hasMessage is true.
            activity.editLeftButton.setEnabled(!accountAvailable);

            if (hasMessage) {
                activity.editMiddleButton.setVisibility(View.VISIBLE);
                activity.editMiddleButton.setEnabled(!accountAvailable);
            } else {
                activity.editMiddleButton.setVisibility(View.GONE);
            }

            // The same bit test applies: 3 gives mark, then bit 1 gives read, bit 2 gives unread,
            // and otherwise the button is disabled with tag 0. For example, position 1 gives read.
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

            // Unlike the normal branch, a refresh disables all three edit buttons.
            activity.editLeftButton.setEnabled(false);
            activity.editMiddleButton.setEnabled(false);
            activity.editRightButton.setEnabled(false);
        }
    }

    /** Called when a message is opened in the Message List */
    @Override
    public final void onMessageSelected(long messageId) {
    	// Only messageId is updated here; currentMailboxId keeps its earlier value.
    	activity.messageId = messageId;
        if (activity.paneController.getPaneType() == 2) {
            final MailMessageViewFragment fragment = MailMessageViewFragment.newInstance(messageId);
            fragment.setListener(activity.messageViewListener);
            activity.paneController.showFragment(fragment);

            final PaneDrawerLayout drawerPane = ((DrawerPaneController)activity.paneController).drawerPane;
            if (drawerPane.getState() == 2 && drawerPane.isDrawerVisible()) {
                drawerPane.showSinglePane();
            }
                
        } else {
            DebugLog.warn("MailActivity", "MailMessageListFragment.onItemClick - Naver get here !!!");
        }
    }

    @Override
    public final void onOpenMessage(MailMessageListFragment fragment, long accountId, long folderId, String folderType, String folderName) {
    	// The thread list is built before the pane check so that, in pane type 2, it can preselect
    	// the message open in the viewer.
    	final MailMessageThreadListFragment nextFragment = MailMessageThreadListFragment.newInstance(activity, fragment.titleText, folderName, accountId, folderId, folderType);
        if (activity.paneController.getPaneType() == 2) {
            // In pane type 2, the main fragment is cast to a message viewer. Its message id
            // becomes currentMailboxId and is selected in the new list.
            final MailMessageViewFragment viewer = (MailMessageViewFragment)activity.paneController.getMainFragment();
            activity.currentMailboxId = viewer.getMessageId();
            nextFragment.selectItem(activity.currentMailboxId);
        }
        // The new list reports back through the activity's dataListener and is then added with
        // slide-to-left and slide-from-right animations.
        nextFragment.setCallback(activity.dataListener);
        activity.paneController.addFragment(nextFragment, R.anim.slide_to_left, R.anim.slide_from_right);
    }

}
