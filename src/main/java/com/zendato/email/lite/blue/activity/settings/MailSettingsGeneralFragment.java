/*
 * Shows the general mail settings as a list of rows and writes each change straight into
 * AppSettings. The factory methods set the title and setup flags, onCreate fetches the settings
 * object, and onCreateView builds the title bar and list, clears the rows and starts
 * LoadSettingsItemsTask on this fragment. Toggle changes arrive in onToggleButtonChanged, which
 * finds the row by actionId, stores the new value and refreshes the adapter. Values picked on
 * other screens come back through onActivityResult and update the download path, theme or screen
 * lock rows. onDestroy finishes and relaunches the app's screens when the two-pane setting no
 * longer matches wasScreenLocked.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailMainGate;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;
import com.zendato.email.lite.blue.common.AppState;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.LayoutUtils;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.view.MailListView;
import com.zendato.email.lite.blue.view.LabeledItem;
import com.zendato.email.lite.blue.AnalyticsTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class MailSettingsGeneralFragment extends MailSettingsFragment {
	MailListView optionList = null;
    private TextView titleTextView;
	private TextView leftButton;
	private TextView rightButton;
	private View rootView;
	private View.OnClickListener titleButtonClickListener;
    private AdapterView.OnItemClickListener itemClickListener;
    LayoutInflater inflater = null;
    /**
     * Settings rows searched by actionId in findItemById; cleared each time the view is built.
     */
    ArrayList items = null;
    boolean isTablet;
    AppSettings settings = null;
    Activity activity = null;
    private ItemViewFactory toggleListener = null;
    GeneralSettingsCallback settingsListener = null;
    /**
     * Compared with settings.getTwopaneUi() in onDestroy; when the two differ, every screen is
     * finished and the main entry is relaunched.
     */
    boolean wasScreenLocked = false;
    /**
     * Refreshed after every row change; the setters below dereference it, so it must be assigned
     * before they run.
     */
    SettingsAdapter adapter;

	/**
	 * Each listener is given this fragment so it can call back into it; settings, activity and the
	 * views stay null until onCreate and onCreateView.
	 */
	public MailSettingsGeneralFragment()
	{
		adapter = null;
		titleButtonClickListener = new GeneralClickListener(this);
		itemClickListener = new GeneralItemClickListener(this);
		items = new ArrayList();
		settings = null;
		activity = null;
		wasScreenLocked = false;
		inflater = null;
		toggleListener = new GeneralListViewProvider(this);
	}
	
	/**
	 * Plain entry: inSetup is false, so onCreateView hides the left title button.
	 */
	public static MailSettingsGeneralFragment newInstance(Context _context){
		MailSettingsGeneralFragment fragment = new MailSettingsGeneralFragment();
		fragment.titleText = _context.getResources().getString(R.string.settings_title_general_label);
		fragment.subtitleText = "";
		fragment.backText = "";
		fragment.inSetup = false;
		fragment.loading = false;
		fragment.dirty = false;
		fragment.finished = false;
		return fragment;
	}
	
	/**
	 * Setup entry: the account name becomes the left title button's text, and inSetup makes that
	 * button visible.
	 */
	public static MailSettingsGeneralFragment newInstance(Context _context, String mCurrentAccount) {
		
		MailSettingsGeneralFragment fragment = new MailSettingsGeneralFragment();
		fragment.titleText = _context.getResources().getString(R.string.settings_title_general_label);
		fragment.subtitleText = mCurrentAccount;
		fragment.backText = "";
		fragment.inSetup = true;
		fragment.loading = false;
		fragment.dirty = true;
		fragment.finished = false;
		return fragment;
	}
	
    public final void setSettingsListener(GeneralSettingsCallback settingsListener){
    	this.settingsListener = settingsListener;
    }
    
    /**
     * Sets the detail text of row 15, showing a null path as an empty string; called for request
     * code 9.
     */
    public final void setDownloadPath(String path){
    	((TextSettingsItem)findItemById(15)).detailText = path == null ? "" : path;
    	adapter.notifyDataSetChanged();
    }
    
    /**
     * Saves the theme first, then sets it in ThemeManager before applyTitleBarStyle, which looks
     * up its drawable, colour and styles through ThemeManager.getResource.
     */
    public final void applyTheme(int theme){
    	((TextSettingsItem)findItemById(21)).detailText = "";
    	
    	SharedPreferences.Editor editor = settings.getEditor();    	
    	settings.setThemeColor(editor, theme);
    	AppSettings.commitOrApply(editor);
    	
    	ThemeManager.setTheme(theme);
    	applyTitleBarStyle(rootView);
    	
    	// Open screens reapply the new theme.
    	MailingController.notifyThemeChanged(theme);
        
    	adapter.notifyDataSetChanged();
    }
    
    /**
     * true shows the locked label on row 20, false the unlocked one.
     */
    public final void updateScreenLockLabel(boolean mode){
    	((TextSettingsItem)findItemById(20)).detailText = mode ? getString(R.string.setting_select_screen_lock): getString(R.string.setting_select_screen_unlock);
    	adapter.notifyDataSetChanged();
    }	

    /**
     * Returns only the last path segment of an existing directory, so a directory /sdcard/Download
     * gives "Download"; null, a plain file or a missing path gives "".
     */
    static String getDirectoryName(File file) {
    	return file != null && file.isDirectory() && file.exists() ? file.getName() : "";
    }

    /**
     * Pairs entries and values by index, so values must have at least as many items as entries,
     * and each value must parse as an int or Integer.valueOf throws NumberFormatException.
     */
    static ArrayList buildFontSizeOptions(Resources resources) {
    	ArrayList list = new ArrayList();
    	CharSequence[] entries = resources.getTextArray(R.array.settings_font_size_entries);
    	CharSequence[] values = resources.getTextArray(R.array.settings_font_size_values);
    	for (int i = 0; i < entries.length; i++) {
    		list.add(new LabeledItem(entries[i].toString(), Integer.valueOf(values[i].toString())));
    	}
    	return list;
    }

    /**
     * Values 0, 1 and 2 are the stored preview line counts, with 0 labelled as none.
     */
    static ArrayList buildPreviewLineOptions(Resources resources) {
    	ArrayList list = new ArrayList();
    	list.add(new LabeledItem(resources.getString(R.string.setting_message_preview_line_none), Integer.valueOf(0)));
    	list.add(new LabeledItem(resources.getString(R.string.setting_message_preview_line_1), Integer.valueOf(1)));
    	list.add(new LabeledItem(resources.getString(R.string.setting_message_preview_line_2), Integer.valueOf(2)));
    	return list;
    }

    /**
     * Detail text of the theme row: none, as applyTheme also leaves it after a change.
     */
    public static String getThemeName() {
    	return "";
    }

    // String resource describing whether a screen lock pattern is set
    static int getScreenLockLabelRes(String pattern) {
    	// Any non-empty pattern counts as locked; null and "" both give the unlocked label.
    	return !TextUtils.isEmpty(pattern) ? R.string.setting_select_screen_lock : R.string.setting_select_screen_unlock;
    }
	
    @Override
    public final int getLayoutId(){
    	return 14;
    }

	/**
	 * settings is fetched here because every toggle write, applyTheme and onDestroy use it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		settings = AppSettings.getInstance(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		isTablet = LayoutUtils.isTwoPaneEnabled(getResources());
		this.inflater = inflater;
        
		// Kept in rootView so applyTheme can restyle this title bar later.
		View layout = inflater.inflate(R.layout.mail_settings_preference_fragment, container, false);
		rootView = layout;

        titleTextView = (TextView) ViewLookup.findView(layout, R.id.text_title_name);        
        leftButton = (TextView) ViewLookup.findView(layout, R.id.btn_title_left);
        rightButton = (TextView) ViewLookup.findView(layout, R.id.btn_title_right);
        // Both title buttons and their surrounding views share one listener.
        leftButton.setOnClickListener(titleButtonClickListener);
        rightButton.setOnClickListener(titleButtonClickListener);
        
        View leftView = ViewLookup.findView(layout, R.id.title_view_left);
        View rightView = ViewLookup.findView(layout, R.id.title_view_right);     
        leftView.setOnClickListener(titleButtonClickListener);
        rightView.setOnClickListener(titleButtonClickListener);
        
        titleTextView.setText(titleText);
        
        if(inSetup){
        	leftButton.setText(subtitleText);
        	leftButton.setVisibility(View.VISIBLE);
        }  else {
        	leftButton.setVisibility(View.INVISIBLE);
        }
        
        rightButton.setVisibility(View.INVISIBLE);        
        
        optionList = (MailListView) ViewLookup.findView(layout, R.id.option_list);
        optionList.setOnItemClickListener(itemClickListener);
    	optionList.setDivider(null);

    	// Layout spacer
    	View emptyView1 = inflater.inflate(R.layout.cell_empty_list_item, null);
    	View emptyView2 = inflater.inflate(R.layout.cell_empty_list_item, null);
    	optionList.addHeaderView(emptyView1);
    	optionList.addFooterView(emptyView2);

    	// Cleared so a rebuilt view does not keep rows from the previous one before the loading
    	// task runs.
    	items.clear();
    	new LoadSettingsItemsTask(this).execute();
    	
    	applyTitleBarStyle(layout);
   	 
    	return layout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
    	AnalyticsTracker.trackScreen("MailSettingsGeneralFragment");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Drops the callback so nothing calls into a listener after the fragment is gone.
		settingsListener = null;
		
		if(optionList != null){
			optionList.setAdapter(null);
		}
		
		// A changed two-pane setting needs a new layout, so all screens are closed and the main
		// entry is started again.
		if(wasScreenLocked != settings.getTwopaneUi()){
    		AppState.getInstance().finishAll();
    		MailMainGate.launchExistingTask(activity);
    	}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results leave every row unchanged.
        if (resultCode != Activity.RESULT_OK)
        	return;
		
        // Each code reads its own extra: 9 a download path, 17 a theme id (0 when absent), 19 a
        // lock flag (false when absent).
        switch (requestCode) {
		case 9:
			data.getIntExtra("com.zendato.email.ATTACH_DOWNLOAD_TYPE", -1);

            String downloadPath = data.getStringExtra("com.zendato.email.ATTACH_DOWNLOAD_PATH");
            setDownloadPath(downloadPath);
            break;
		case 17:
			applyTheme(data.getIntExtra("com.zendato.email.THEME", 0));
			break;
        case 19:
			updateScreenLockLabel(data.getBooleanExtra("com.zendato.email.LOCK", false));
			break;	            
		default:
			break;
		}

		
	}
	
	@Override
	protected final void onToggleButtonChanged(int i, ToggleButton toggleButton){
		// All cases write into this one editor, and a single commitOrApply saves it after the
		// switch.
		SharedPreferences.Editor editor = settings.getEditor();
		// Each id passed here must exist in items, as the result is cast and used without a null
		// check.
		CheckSettingsItem item = ((CheckSettingsItem)findItemById(i));

		// The row takes the button's state first, so the notifyDataSetChanged redraw at the end
		// shows the new value.
		item.checked = toggleButton.isChecked();

		// Ids with no case, such as 5, 10 or 11, change only the row's flag and write nothing to
		// the preferences.
		switch (i)
		{
		case 0: // Ask confirmation before sending message
			settings.setConfirmSendMessage(editor, item.checked);
			break;
		case 1: // Ask confirmation before deleting message
			settings.setConfirmDeleteDialog(editor, item.checked);
			break;		
		case 2: // Two-pane layout UI 
			settings.setTwopaneUi(editor, item.checked);
			break;
		case 3: // Manual sync
			settings.setSyncManually(editor, item.checked);
			break;
		case 4: // Fit message to screen
			settings.setMessageFitScreen(editor, item.checked);
			break;
		case 6: // Finish message viewer
			settings.setFinishMessageViewer(editor, item.checked);
			break;
		case 7: // Automatically show images in messages
			settings.setMessageShowImage(editor, item.checked);
			break;
		case 8: // Allow horizontal swipe in message view
			settings.setMessageViewSwipe(editor, item.checked);
			break;
		case 9: // Thread messages
			settings.setThreadGroupMessage(editor, item.checked);
			// Threading and To/CC labels both tell the lists that their settings changed.
			MailingController.notifyListSettingsChanged(item.checked);
			break;
		case 12: // Show labels (To/CC) in message list
			settings.setShowLabelTocc(editor, item.checked);
			MailingController.notifyListSettingsChanged(item.checked);
			break;
		case 13: // Allow horizontal swipe in message list
			settings.setMessageListSwipe(editor, item.checked);
			break;
		case 14:
			settings.setStartMessageList(editor, item.checked);
			break;
		default:
			break;
		}

		AppSettings.commitOrApply(editor);

		adapter.notifyDataSetChanged();
	}
	
    /**
     * Linear scan returning the first row whose actionId matches, or null when none does.
     */
    private SettingsItem findItemById(int id) {
        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
        	SettingsItem item = (SettingsItem) iterator.next();
            if (item.actionId == id)
                return item;
        }

        return null;
    }
    
    /**
     * Uses the titleTextView, leftButton and rightButton fields, so it must run after onCreateView
     * has assigned them, even though the bar itself comes from the given layout.
     */
    private void applyTitleBarStyle(View layout){

		View title = ViewLookup.findView(layout, R.id.layout_title_bar);
		title.setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_background));
		
		Context context = layout.getContext();
		Resources resources = layout.getResources();

		titleTextView.setTextColor(resources.getColorStateList(ThemeManager.getResource(R.color.title_bar_title_color)));
		
		leftButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
		rightButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
		
		ThemeManager.alignTextLeft(leftButton);
		ThemeManager.alignTextRight(rightButton);		
 
		leftButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_back_selector));
		rightButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_normal_selector));
    }

}
