/*
 * Fills the general settings fragment's items list off the UI thread and then installs a
 * SettingsAdapter over it. doInBackground reads each current value from the fragment's AppSettings
 * and appends check, option and text rows in display order. It picks rows by screen size, the
 * display_large resource flag, isTablet and the license state. Rows are only appended, never
 * cleared, so running the task twice on the same list would duplicate every row. onPostExecute
 * builds the adapter from that same list and sets it on optionList. On large screens the task also
 * sets fragment.wasScreenLocked.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.content.res.Resources;
import android.os.AsyncTask;

import com.zendato.email.lite.blue.PolicyManager;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.LayoutUtils;
import com.zendato.email.lite.blue.view.ListItem;

import java.util.ArrayList;

final class LoadSettingsItemsTask extends AsyncTask<Object, Void, Object> {
	
	final MailSettingsGeneralFragment fragment;
	
	/**
	 * Returns nothing useful; its only output is the rows appended to fragment.items, which
	 * onPostExecute reads.
	 */
	@Override
    protected final Object doInBackground(Object... args) {

        Resources  res    = fragment.getResources();
        // items is the fragment's own list, so the rows added here are the ones the adapter later
        // shows.
        ArrayList<SettingsItem> items = fragment.items;
        AppSettings settings = fragment.settings;

        //=============================================================================
        // confirm dialog
        //=============================================================================
        String label      = fragment.getString(R.string.setting_confirm_dialog_send_message);
        boolean isChecked = settings.getConfirmSendMessage();
        // The first argument is the row's action id; SettingsChoiceListener branches on actionId
        // 5, 10 and 11, the ids given to the option rows below.
        items.add(new CheckSettingsItem(0, 1, label, isChecked));
        
        label = fragment.getString(R.string.setting_confirm_dialog_delete_message);
        // Both confirm-dialog rows are always present, whatever the screen.
        isChecked = settings.getConfirmDeleteDialog();
        items.add(new CheckSettingsItem(1, 2, label, isChecked));
        
        //=============================================================================
        // large screen only
        //=============================================================================
        if (LayoutUtils.isLargeScreen(res)) {
            // wasScreenLocked takes the two-pane setting, which also sets this row's checkbox; the
            // row is left out on other screens.
            fragment.wasScreenLocked = settings.getTwopaneUi();
            label = fragment.getString(R.string.setting_ui_style_use_twopane);
            items.add(new CheckSettingsItem(2, 2, label, fragment.wasScreenLocked));
        }

        //=============================================================================
        // message list view
        //=============================================================================
        if (!fragment.isTablet) {
        	// Non-tablets get manual sync plus start-in-message-list (id 14); the tablet branch
        	// adds only manual sync, built with 3 as its second argument where this branch uses 2.
        	label      = fragment.getString(R.string.setting_sync_message_by_maually);
        	
            isChecked  = settings.getSyncManually();
            items.add(new CheckSettingsItem(3, 2, label, isChecked));
            
            label      = fragment.getString(R.string.setting_preferences_start_messagelist);
            
            isChecked  = settings.getStartMessageList();
            items.add(new CheckSettingsItem(14, 3, label, isChecked));
            
        } else {
        	label      = fragment.getString(R.string.setting_sync_message_by_maually);
        	
            isChecked  = settings.getSyncManually();
            items.add(new CheckSettingsItem(3, 3, label, isChecked));
        }
        
        //=============================================================================
        // message
        //=============================================================================
        label = fragment.getString(R.string.message_view_show_pictures_action);
        isChecked = settings.getMessageShowImage();
        // The summary text is set after construction; ids 7, 9, 15, 20 and 21 are the rows that
        // get one.
        SettingsItem item = new CheckSettingsItem(7, 1, label, isChecked);
        item.summary = fragment.getString(R.string.setting_preferences_message_label);
        items.add(item);

        // The first two branches add the same rows: font size (id 5), show-pictures list (19) and
        // block-spam list (18). Only the last branch also adds fit-screen (4), swipe (8) and
        // finish-viewer (6), and it gives block-spam 2 instead of 3 because finish-viewer comes
        // after it. A non-tablet with display_large false always takes the last branch, whatever
        // isLargeScreen returns.
        if (!LayoutUtils.isLargeScreen(res) && res.getBoolean(R.bool.display_large)) {

            label = fragment.getString(R.string.setting_font_size_label);
            ArrayList<ListItem> options = MailSettingsGeneralFragment.buildFontSizeOptions(fragment.getResources());
            // This row's selected value is the message view font size; the list font size row
            // further down reads a separate setting.
            int selectedValue = settings.getMessageViewFontSize();
            items.add(new OptionSettingsItem(5, 2, label, options, selectedValue));

            label = fragment.getString(R.string.setting_trust_show_pictures_list_label);
            items.add(new TextSettingsItem(19, 2, label));

            label = fragment.getString(R.string.setting_trust_block_spam_list_label);
            items.add(new TextSettingsItem(18, 3, label));
            
        } else if (fragment.isTablet) {

            label = fragment.getString(R.string.setting_font_size_label);
            ArrayList<ListItem> options = MailSettingsGeneralFragment.buildFontSizeOptions(fragment.getResources());
            int selectedValue = settings.getMessageViewFontSize();
            items.add(new OptionSettingsItem(5, 2, label, options, selectedValue));

            label = fragment.getString(R.string.setting_trust_show_pictures_list_label);
            items.add(new TextSettingsItem(19, 2, label));

            label = fragment.getString(R.string.setting_trust_block_spam_list_label);
            items.add(new TextSettingsItem(18, 3, label));
            
        } else {

            label = fragment.getString(R.string.setting_font_size_label);
            ArrayList<ListItem> options = MailSettingsGeneralFragment.buildFontSizeOptions(fragment.getResources());
            int selectedValue = settings.getMessageViewFontSize();
            items.add(new OptionSettingsItem(5, 2, label, options, selectedValue));

            label = fragment.getString(R.string.setting_message_show_message_fit_screen);
            isChecked = settings.getMessageFitScreen();
            items.add(new CheckSettingsItem(4, 2, label, isChecked));

            label = fragment.getString(R.string.setting_message_view_swipe_gesture);
            isChecked = settings.getMessageViewSwipe();
            items.add(new CheckSettingsItem(8, 2, label, isChecked));

            label = fragment.getString(R.string.setting_trust_show_pictures_list_label);
            items.add(new TextSettingsItem(19, 2, label));

            label = fragment.getString(R.string.setting_trust_block_spam_list_label);
            items.add(new TextSettingsItem(18, 2, label));

            label = fragment.getString(R.string.setting_finsish_message_view);
            isChecked = settings.getFinishMessageViewer();
            items.add(new CheckSettingsItem(6, 3, label, isChecked));
        }
        
        
        //=============================================================================
        // thread group
        //=============================================================================
        label = fragment.getString(R.string.setting_message_thread_group);
        isChecked = settings.getThreadGroupMessage();
        item = new CheckSettingsItem(9, 1, label, isChecked);
        item.summary = fragment.getString(R.string.setting_message_list_view_label);
        items.add(item);
        
        //=============================================================================
        // font size
        //=============================================================================
        label = fragment.getString(R.string.setting_font_size_label);
        ArrayList<ListItem> options = MailSettingsGeneralFragment.buildFontSizeOptions(fragment.getResources());
        // Id 10 reads getMessageListFontSize, so it shares option labels with id 5 but is saved
        // through a different setter.
        int selectedValue = settings.getMessageListFontSize();        
        items.add(new OptionSettingsItem(10, 2, label, options, selectedValue));

        //=============================================================================
        // message preview
        //=============================================================================
        label = fragment.getString(R.string.setting_message_preview_lablel);
        // options and selectedValue are reused here for the preview line choices and the stored
        // preview line setting.
        options = MailSettingsGeneralFragment.buildPreviewLineOptions(fragment.getResources());
        selectedValue = settings.getMessagePreviewLine();
        items.add(new OptionSettingsItem(11, 2, label, options, selectedValue));

        //=============================================================================
        // Message list gestures
        //=============================================================================
        if (!fragment.isTablet) {
            // The list swipe row (id 13) is skipped on tablets, so there the show To/Cc row (id
            // 12) follows the preview row directly.
            label = fragment.getString(R.string.setting_message_list_swipe_gesture);
            isChecked = settings.getMessageListSwipe();
            items.add(new CheckSettingsItem(13, 2, label, isChecked));
        }
        
        label = fragment.getString(R.string.setting_message_show_tocc);
        isChecked = settings.getShowLabelTocc();
        items.add(new CheckSettingsItem(12, 3, label, isChecked));

        //=============================================================================
        // attachment downloads
        //=============================================================================
        label = fragment.getString(R.string.setting_attachment_default_download_path_label);
        
        // The row shows what getDirectoryName returns for the stored download directory; dir is
        // then reused for the screen lock and theme row texts.
        String dir = MailSettingsGeneralFragment.getDirectoryName(settings.getAttachDownloadDir());
        item = new TextSettingsItem(15, 4, label, dir);
        item.summary = fragment.getString(R.string.setting_attachment_download_path_title);
        items.add(item);
        
        //=============================================================================
        // screen lock
        //=============================================================================
        if (PolicyManager.getInstance().isLicensed()) {
            // Without a license from PolicyManager this row is left out, and the theme row follows
            // the attachment row.
            label = fragment.getString(R.string.setting_select_screen_lock_pattern);
            // getScreenLockLabelRes maps the stored lock value to a string resource id, which
            // getString turns into the row text.
            dir = fragment.getString(MailSettingsGeneralFragment.getScreenLockLabelRes(settings.getScreenLock()));
            item = new TextSettingsItem(20, 4, label, dir);
            item.summary = fragment.getString(R.string.setting_select_screen_lock_title);
            items.add(item);
        }
        
        //=============================================================================
        // theme
        //=============================================================================
        label = fragment.getString(R.string.setting_select_theme_title);
        // The theme row is always added, and always last.
        dir = MailSettingsGeneralFragment.getThemeName();
        item = new TextSettingsItem(21, 4, label, dir);
        item.summary = fragment.getString(R.string.setting_select_new_theme_title);
        items.add(item);
        
        // onPostExecute ignores this value.
        return null;
    }
	
    @Override
    protected final void onPostExecute(Object result) {
        // onPostExecute runs on the UI thread after every row has been added, so the adapter and
        // list view are set up only once the list is complete.
        fragment.adapter = new SettingsAdapter(fragment, fragment.inflater, fragment.items);
        fragment.optionList.setAdapter(fragment.adapter);
    }
	
	LoadSettingsItemsTask(final MailSettingsGeneralFragment fragment) {
		
		this.fragment = fragment;
	}
}
