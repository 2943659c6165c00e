/*
 * Lets the user pick a folder as a download location: it lists top-level external storage folders
 * that are readable and writable, shows the stored path, and stores or clears the choice in
 * AppSettings. The path type travels in the fragment arguments, so instances must come from
 * newInstance for onCreate to read it. Type 8 works on the default attachment download path, and
 * any other type on a user download path keyed by that type. Views are built in onCreateView, and
 * the folder list is filled in onActivityCreated once the list view exists. Clicks, folder taps
 * and row rendering go to three helper objects constructed with this fragment.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailFragment;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.adapter.ItemListAdapter;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;
import com.zendato.email.lite.blue.common.file.DirectoryEntry;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.LayoutUtils;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.view.MailListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MailSettingsDownloadPathFragment extends MailFragment {
	private TextView titleTextView;
	private TextView leftButton;
	private TextView rightButton;
	private TextView deleteButton;
	TextView saveButton;
	TextView noteText;

	MailListView pathList;
	ItemListAdapter pathAdapter;
	
	/**
	 * Stored path for the current type, loaded in onCreateView; null when nothing is stored.
	 */
	String currentPath = null;
	
	/**
	 * Read from the arguments in onCreate; 8 selects the attachment default path, any other value
	 * is the key for a user download path.
	 */
	int downloadPathType;
	
    Activity activity = null;
    DownloadPathCallback2 pathListener;

	private boolean isTablet = false;

    private View.OnClickListener clickListener = new DownloadPathClickListener(this);
    
	/**
	 * Raw list of DirectoryEntry rows handed to the adapter; onActivityCreated clears and refills
	 * this same list instead of replacing it.
	 */
	List directories = new ArrayList();
	
    private AdapterView.OnItemClickListener itemClickListener = new FolderItemClickListener(this);
	
    /**
     * Saved in onCreateView; null until the view has been created.
     */
    LayoutInflater inflater = null;
    private ItemViewFactory pathCallback = new DownloadPathItemRenderer(this);
    
	/**
	 * Sets the inherited display fields directly, with the back-button text stored as subtitle and
	 * all four flags true, and puts the path type into the argument Bundle. The framework keeps
	 * that Bundle when it recreates the fragment, so onCreate can read the type back.
	 */
	public static MailSettingsDownloadPathFragment newInstance(String backButtonText, String title, int downloadPathType) {
		final MailSettingsDownloadPathFragment fragment = new MailSettingsDownloadPathFragment();
		fragment.titleText = title;
		fragment.subtitleText = backButtonText;
		fragment.backText = null;
		fragment.inSetup = true;
		fragment.loading = true;
		fragment.dirty = true;		
		fragment.finished = true;
		
		Bundle bundle = new Bundle();
		// This key must match the one read in onCreate.
		bundle.putInt("MailSettingsDownloadPathFragment.EXTRA_DOWNLOADPATH", downloadPathType);
		fragment.setArguments(bundle);
		
        return fragment;
    }

	/**
	 * Sets the listener of this fragment.
	 */
	public final void setListener(DownloadPathCallback2 listener) {
		this.pathListener = listener;
	}

	/**
	 * Stores the given directory as download path and returns its name,
	 * or clears the stored path and returns null if it is not an existing directory.
	 */
	static String saveDownloadPath(MailSettingsDownloadPathFragment fragment, int pathType, String path) {
		String folderName = null;
		AppSettings appSettings = AppSettings.getInstance(fragment.activity);
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.isDirectory() && file.exists()) {
				// The branch follows fragment.downloadPathType; pathType only serves as the key
				// when a user path is written.
				if (fragment.downloadPathType == 8) {
					SharedPreferences.Editor editor = appSettings.getEditor();
					appSettings.setAttachDownloadPathDefault(editor, path);
					AppSettings.commitOrApply(editor);
				} else {
					SharedPreferences.Editor editor = appSettings.getEditor();
					appSettings.setUserDownloadPath(editor, pathType, path);
					AppSettings.commitOrApply(editor);
				}
				return file.getName();
			}
		}
		// Reached for empty paths and non-directories; each write uses a fresh editor and is
		// committed at once.
		if (fragment.downloadPathType == 8) {
			SharedPreferences.Editor editor = appSettings.getEditor();
			appSettings.setAttachDownloadPathDefault(editor, null);
			AppSettings.commitOrApply(editor);
		} else {
			SharedPreferences.Editor editor = appSettings.getEditor();
			appSettings.setUserDownloadPath(editor, pathType, null);
			AppSettings.commitOrApply(editor);
		}
		return folderName;
	}
	
	@Override
	public final int getLayoutId() {
		return 12;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cached because saveDownloadPath reads AppSettings through fragment.activity.
		activity = getActivity();
		isTablet = LayoutUtils.isTwoPaneEnabled(getResources());
		
        final Bundle b = getArguments();
        // getArguments is null unless arguments were set, as newInstance does, so this line
        // depends on that factory.
        downloadPathType = b.getInt("MailSettingsDownloadPathFragment.EXTRA_DOWNLOADPATH");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		
		final View root = inflater.inflate(R.layout.mail_settings_download_path_fragment, container, false);
		
		titleTextView = (TextView)ViewLookup.findView(root, R.id.text_title_name);
		leftButton = (TextView)ViewLookup.findView(root, R.id.btn_title_left);
		rightButton = (TextView)ViewLookup.findView(root, R.id.btn_title_right);

		// The button and both title corner areas share one listener, so a tap anywhere in either
		// corner reaches it; the right button itself stays hidden and disabled.
		leftButton.setOnClickListener(clickListener);
		View leftButtonView = ViewLookup.findView(root, R.id.title_view_left);
		View rightButtonView = ViewLookup.findView(root, R.id.title_view_right);
		leftButtonView.setOnClickListener(clickListener);
		rightButtonView.setOnClickListener(clickListener);
		titleTextView.setText(titleText);
		leftButton.setText(subtitleText); //text back button
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setEnabled(true);
		rightButton.setVisibility(View.INVISIBLE);
		rightButton.setEnabled(false);
		deleteButton = (TextView)ViewLookup.findView(root, R.id.delete_button);
		saveButton = (TextView)ViewLookup.findView(root, R.id.save_button);
		deleteButton.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);
		
		noteText = (TextView)ViewLookup.findView(root, R.id.text_note_message);
		
        AppSettings appSettings = AppSettings.getInstance(activity);
        // With no stored path, noteText keeps the text from the layout.
        if (downloadPathType == 8) {
	    	currentPath = appSettings.getAttachDownloadPathDefault();
	    	if (currentPath != null) {
	    		noteText.setText(currentPath);
	    	}
	    } else {
	    	currentPath = appSettings.getUserDownloadPath(downloadPathType);
			if (currentPath != null) {
	    		noteText.setText(currentPath);
	    	}
	    }
		deleteButton.setEnabled(true);
		// Save starts disabled and delete enabled, whatever path is stored.
		saveButton.setEnabled(false);
		
		pathList = (MailListView)ViewLookup.findView(root, R.id.path_list);
		pathList.setItemViewFactory(pathCallback);
		pathList.setOnItemClickListener(itemClickListener);
		
        View titleBar = ViewLookup.findView(root, R.id.layout_title_bar);
        // Theme 4 gets a fixed white title bar drawable; every other theme goes through
        // ThemeManager.getResource.
        if (ThemeManager.getTheme() == 4) {
        	titleBar.setBackgroundResource(R.drawable.title_bar_background_os7_full_white);
        } else {
        	titleBar.setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_background));
        }
        final Context context = root.getContext();
		final Resources resources = root.getResources();
		titleTextView.setTextColor(resources.getColorStateList(ThemeManager.getResource(R.color.title_bar_title_color)));
		leftButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
		rightButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
		ThemeManager.alignTextLeft(leftButton);
		ThemeManager.alignTextRight(rightButton);
		leftButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_back_selector));
		rightButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_normal_selector));
		// End of title bar	
		
		noteText.setTextColor(resources.getColorStateList(ThemeManager.getResource(R.color.title_bar_title_color)));
		noteText.setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_state_background));

        View bottomBar = ViewLookup.findView(root, R.id.layout_bottom_bar);
        bottomBar.setBackgroundResource(ThemeManager.getResource(R.drawable.bottom_bar_background));

        return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Only direct children of the external storage root are listed, not deeper folders; files
		// and folders without both read and write access are skipped.
		File sdcard = Environment.getExternalStorageDirectory();
		File[] files = sdcard.listFiles();
		// Cleared first so a second call does not duplicate rows.
		directories.clear();
		// listFiles returns null when the root cannot be read; the list then stays empty, but the
		// list view still gets an adapter.
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (file.canRead() && file.canWrite() && file.isDirectory()) {					
					DirectoryEntry item = new DirectoryEntry();
					item.name = file.getName();
					item.path = file.getAbsolutePath();
					directories.add(item);
				}
			}
			// A new DirectoryEntry serves as the comparator, so its compare method decides the
			// order.
			Collections.sort(directories, new DirectoryEntry());
		}
		
		pathAdapter = pathList.createAdapter(getActivity(), directories);
		pathList.setAdapter(pathAdapter);
	}
}
