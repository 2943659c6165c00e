/*
 * Lets the user browse storage folders in a list and, depending on the launch mode read from the
 * intent extra, pick a file to attach, import files, or import account files. onCreate picks the
 * start folder and titles for the mode, builds a FileBrowserState and starts LoadFileListTask to
 * fill the list. navigateTo moves that state to another folder and refreshes the adapter, while
 * createItemView draws each row and queues ThumbnailLoadTask for images whose bitmap is not yet in
 * thumbnailCache. Helper listener objects handle clicks, menu picks and deletes and call back into
 * package-private members such as editMode, positionStack and navigateTo. Picked files go back to
 * the caller as an attachment list through setResult, and finishExplore saves the current folder
 * so the next mode-0 launch can reopen it.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendato.email.lite.blue.AnalyticsTracker;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.adapter.ContextListAdapter;
import com.zendato.email.lite.blue.adapter.ListActivityAdapter;
import com.zendato.email.lite.blue.common.FileBrowserState;
import com.zendato.email.lite.blue.common.TaskContext;
import com.zendato.email.lite.blue.common.file.AttachmentFile;
import com.zendato.email.lite.blue.common.file.FileEntry;
import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.provider.AccountXmlFile;
import com.zendato.email.lite.blue.provider.AttachmentIcons;
import com.zendato.email.lite.blue.provider.AttachmentProvider;
import com.zendato.email.lite.blue.provider.AttachmentStorage;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.LayoutUtils;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.view.FileExploreListItem;
import com.zendato.email.lite.blue.view.SettingsPopupMenu;
import com.zendato.email.lite.blue.view.slidingmenu.SlidingMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

public class MailFileAttachExplore extends ListActivityAdapter {

	private static final Pattern pathSeparatorPattern = Pattern.compile("/");
	
	protected ThemeManager displayUtils = ThemeManager.getInstance();
	private View rootView = null;
	private TextView titleView = null;
	TextView leftButton = null;
	private TextView rightButton = null;
	TextView firstDialogButton = null;
	private TextView secondDialogButton = null;
	
	private String packageName = null;
	/**
	 * Start folder chosen in onCreate for the launch mode; restrictToAppFolder navigates back
	 * here.
	 */
	String currentPath = null; 
	TextView pathView = null;
	ListView listView2 = null;
	
	ContextListAdapter fileAdapter = null;
	/**
	 * Holds the current folder, its cached listing, the selection and a path stack; onCreate
	 * creates it in every mode branch, before setCurrentPath is called on it further down.
	 */
	FileBrowserState fileBrowserState = null;
	private Drawable folderIcon = null;
	
	private AttachmentIcons fileIconProvider = null;
	/**
	 * True while rows show selection boxes and the first dialog button reads as delete;
	 * setEditMode keeps the button labels in step with it.
	 */
	boolean editMode = false;
	/**
	 * 1 means import and 2 means import explorer; every other value takes the chooser branch in
	 * onCreate, but only 0 restores the last saved folder.
	 */
	int launchMode = 0;
	
	SlidingMenu slidingMenu = null;
	SettingsPopupMenu configChangeHandler = null;
	AppSettings preferenceHelper = null;

	/**
	 * Maps a file's absolute path to its thumbnail Bitmap; onDestroy recycles the bitmaps and sets
	 * the map to null, so readers check for null first.
	 */
	HashMap thumbnailCache = new HashMap();
	com.b.a.b sdkClient = new  com.b.a.b("YOUR_APP_KEY");
	
	/**
	 * Default size, replaced by dimension resources in every mode except 2.
	 */
	int thumbnailHeight = 40;
	int thumbnailWidth = 40;
	/**
	 * True only while navigateTo runs; the finally block clears it even if navigation throws.
	 */
	boolean loading = false;
	
	// Strips everything up to and including the package name from the path
	String toRelativePath(String absolutePath) {
		int position = absolutePath.lastIndexOf(packageName);
		if (position != -1) {
			return absolutePath.substring(position + packageName.length());
		}
		return absolutePath;
		
	}
	
	/**
	 * All three starters use request code 2 and differ only in the mode extra: 0 here, 1 and 2
	 * below.
	 */
	public static void startChooser(Activity activity) {
		Intent intent = new Intent(activity, MailFileAttachExplore.class);
		intent.putExtra("com.zendato.email.attach.exploer", 0);
		activity.startActivityForResult(intent, 2);
	}
	
	public static void startImportAction(Activity activity) {
		Intent intent = new Intent(activity, MailFileAttachExplore.class);
		intent.putExtra("com.zendato.email.attach.exploer", 1);
		activity.startActivityForResult(intent, 2);
	}
	
	public static void startImportExplorer(Activity activity) {
		Intent intent = new Intent(activity, MailFileAttachExplore.class);
		intent.putExtra("com.zendato.email.attach.exploer", 2);
		activity.startActivityForResult(intent, 2);
	}
	
	@Override
	protected final int getLayoutResId() {
		return R.layout.mail_file_attach_explore;
	}

	void navigateTo(String path) {
		// Depth -1 means no list position is restored and the state's path stack is cleared.
		navigateTo(path, false, -1);
	}

	/**
	 * Changes nothing when the state reports no move; otherwise it updates the path label,
	 * refreshes the list and selects position folderDepth, or clears the path stack when
	 * folderDepth is -1.
	 */
	void navigateTo(String path, boolean folderUp, int folderDepth) {
		try {
			loading = true;
			if ( fileBrowserState.navigateTo(path, folderUp) ) {
				pathView.setText(toRelativePath(path));
				fileAdapter.notifyDataSetChanged();
				if (folderDepth != -1) {
					this.listView2.setSelection(folderDepth);
				}
				else {
					fileBrowserState.clearPathStack();
				}
			}
		}
		finally {
			loading = false;
		}
	}

	void onFilesDeleted(String path, String[] fileUris) {
		String[] mimeTypes = new String[fileUris.length];
		for (int index = 0; index < fileUris.length; index++) {
			mimeTypes[index] = AttachmentProvider.getMimeType(Uri.decode(Uri.parse(fileUris[index]).getLastPathSegment()));
		}
		if (fileBrowserState.navigateTo(path, false)) {
			fileAdapter.notifyDataSetChanged();
		}
		try {
			if (fileUris.length > 0) {
				// Let the media scanner pick up the removed files
				if (LayoutUtils.isKitKatOrLater()) {
					MediaScannerConnection.scanFile(this, fileUris, mimeTypes, new MediaScanListener(this));
				}
				else {
					File dir = new File(path);
					if (dir.exists()) {
						sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(dir)));
					}
				}
			}
		}
		catch (Exception exception) {
			DebugLog.error("MailFileAttachExplore", "handleMessage - [MSG_DELETE_FILES] Exception=" + exception.getMessage(), exception);
		}
	}

	/**
	 * Builds views, then the mode branch, then theme styling, margins and the sliding menu, then
	 * the start folder; the load task comes last, after fileBrowserState exists.
	 */
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		
		Resources resources = getResources();
	    this.preferenceHelper = AppSettings.getInstance(this);
	    
	    this.launchMode = getIntent().getIntExtra("com.zendato.email.attach.exploer", 0);
	    rootView = ViewLookup.findView(this, R.id.mail_file_attach_explore);
	    this.titleView = (TextView)ViewLookup.findView(this, R.id.text_title_name);
	    this.leftButton = (TextView)ViewLookup.findView(this, R.id.btn_title_left);
	    this.rightButton = (TextView)ViewLookup.findView(this, R.id.btn_title_right);
 		// The left title button shows only a background, so its text and minimum width are
 		// cleared.
 		this.leftButton.setText("");
 		this.leftButton.setMinimumWidth(0);
 		this.leftButton.setMinWidth(0);
 		View leftContainer = ViewLookup.findView(this, R.id.title_view_left);
 		leftContainer.setOnClickListener(clickListener);
 		this.leftButton.setVisibility(View.VISIBLE);
 		this.leftButton.setOnClickListener(clickListener);
	    this.rightButton.setVisibility(View.VISIBLE);
 		this.rightButton.setOnClickListener(clickListener);
 		View rightContainer = ViewLookup.findView(this, R.id.title_view_right);
 		rightContainer.setOnClickListener(clickListener);
 		
 		this.firstDialogButton = (TextView)ViewLookup.findView(this, R.id.dialog_button1);
 		this.secondDialogButton = (TextView)ViewLookup.findView(this, R.id.dialog_button2);
 		firstDialogButton.setOnClickListener(clickListener);
 		secondDialogButton.setOnClickListener(clickListener);
	    
 		this.pathView = (TextView)ViewLookup.findView(this, R.id.text_file_path);
	    
	    this.listView2 = (ListView)ViewLookup.findView(this, android.R.id.list);
	    listView2.setOnItemClickListener(this.itemClickListener);
	    this.packageName = getPackageName();
	    
	    // The state's path is first set to the storage folder with a trailing slash;
	    // setCurrentPath further down replaces it with the accounts folder kept in currentPath.
	    if (this.launchMode == 2) {
	    	leftButton.setVisibility(View.INVISIBLE);
	    	titleView.setText(R.string.account_settings_import_explorer_title_label);
		    rightButton.setVisibility(View.INVISIBLE);
		    
		    firstDialogButton.setText(R.string.account_setup_account_type_import_action);
		    this.currentPath = AccountXmlFile.getAccountsDir().getAbsolutePath();
			pathView.setText(toRelativePath(currentPath));
			
			this.fileBrowserState = new FileBrowserState();
			String storageDir = AttachmentProvider.getAppStorageDir().getAbsolutePath();
			fileBrowserState.setCurrentPath(storageDir + "/");
	    }
	    else if (this.launchMode == 1) {
	    	titleView.setText(R.string.import_action);
		    leftButton.setVisibility(View.INVISIBLE);
		    rightButton.setVisibility(View.INVISIBLE);
		    firstDialogButton.setText(R.string.import_action);
		    firstDialogButton.setEnabled(true);
		    this.currentPath = AttachmentProvider.getAppStorageDir().getAbsolutePath();
			pathView.setText(toRelativePath(currentPath));
	    	
			this.fileBrowserState = new FileBrowserState();
			this.editMode = false;
	    }
	    else {
	    	titleView.setText(R.string.choose_attachment_dialog_title);  
			this.currentPath = AttachmentProvider.getAppStorageDir().getAbsolutePath();
			pathView.setText(toRelativePath(currentPath));
	    	
			this.fileBrowserState = new FileBrowserState();
			this.setEditMode(false);
	    }
	    // Mode 2 keeps the 40-pixel defaults.
	    if (this.launchMode != 2) {
		    thumbnailHeight = (int)resources.getDimension(R.dimen.file_explore_item_thumbnail_height);
		    thumbnailWidth = (int)resources.getDimension(R.dimen.file_explore_item_thumbnail_width);
	    }
        
		int titleId = R.drawable.title_bar_background;
		View titleContainer = ViewLookup.findView(rootView, R.id.layout_title_bar);
    	titleContainer.setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_background));
		// Theme 4 uses a fixed white title bar drawable instead of the theme-mapped one.
		if ( ThemeManager.getTheme() == 4 ) {
			titleId = R.drawable.title_bar_background_os7_full_white;
			titleContainer.setBackgroundResource(titleId);
		}
		else {
			titleContainer.setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_background));
		}
		
	    Context context = rootView.getContext();
		Resources resource = rootView.getResources();
    	
		this.titleView.setTextColor(resource.getColorStateList(ThemeManager.getResource(R.color.title_bar_title_color)));
		this.rightButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
		this.rightButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_normal_selector));
		ThemeManager.alignTextRight(this.rightButton);
		if (this.leftButton.getVisibility() == View.VISIBLE) {
			this.leftButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_more_list_selector));
		}

		pathView.setTextColor(resource.getColorStateList(ThemeManager.getResource(R.color.title_bar_title_color)));
		pathView.setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_state_background));
		
		View bottomBar = ViewLookup.findView(rootView, R.id.layout_bottom_bar);
		bottomBar.setBackgroundResource(ThemeManager.getResource(R.drawable.bottom_bar_background));
		
		// Applies the orientation margins once at startup; configChangeHandler is still null here,
		// so nothing is dismissed.
		Configuration config = this.getResources().getConfiguration();
	    onConfigurationChanged(config);
		
		this.fileIconProvider = AttachmentIcons.getInstance();
	    final Resources displayResources = getResources();
		
		if ( this.folderIcon == null ) {
			this.folderIcon = displayResources.getDrawable(R.drawable.icon_folder);
		}
		
		// The sliding menu exists only on single-pane layouts; elsewhere slidingMenu stays null,
		// which onKeyDown checks.
		if ( !LayoutUtils.isTwoPaneEnabled(resources) ) {
			this.slidingMenu = new SlidingMenu(this);
	        slidingMenu.setMode(SlidingMenu.RIGHT);
	        slidingMenu.setShadowDrawable(R.drawable.shadow_sliding_menu);
	        slidingMenu.setShadowWidthRes();
	        slidingMenu.setBehindOffsetRes();
	        slidingMenu.setFadeDegree(0.35f);
	        slidingMenu.attachToActivity(this);
	        slidingMenu.setMenu(R.layout.menu_pane);

        	SlidingMenuShortcutFragment menuFragment = SlidingMenuShortcutFragment.newInstance();
            menuFragment.setListener(menuListener);
			
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.sliding_menu_frame, menuFragment);
            fragmentTransaction.commit();
		}
		
		fileBrowserState.setCurrentPath(currentPath);
		// The last folder is reused only in mode 0, only if non-empty and only if it still exists;
		// otherwise the start folder stays.
		if (this.launchMode == 0) {
			String lastPath = this.preferenceHelper.getFileExploreLastPath();
			if ( !TextUtils.isEmpty(lastPath) ) {
				final File dir = new File(lastPath);
				if ( dir.exists() ) {
					fileBrowserState.setCurrentPath(lastPath);
				}
			}
		}
		
		LoadFileListTask loadCurrentTask = new LoadFileListTask(this);
		loadCurrentTask.execute();
	}

	@Override 
	protected void onStart() {
		super.onStart();
		AnalyticsTracker.trackScreen("MailFileAttachExplore");
	}
	
	/**
	 * Cancels queued tasks so thumbnail loads stop, then recycles cached bitmaps; a cache that is
	 * already empty is left as a map, not set to null.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.positionStack.clear();
		this.asyncTaskQueue.cancelAll();
		
		if ( !this.thumbnailCache.isEmpty() ) {
			final Collection<Bitmap> cachedBitmapValues = this.thumbnailCache.values();
			final Iterator<Bitmap> bitmapIterator = cachedBitmapValues.iterator();
			while (bitmapIterator.hasNext() ) {
				Bitmap bitmap = bitmapIterator.next();
				bitmap.recycle();
			}
			this.thumbnailCache.clear();
			this.thumbnailCache = null;
		}
		
		if (this.fileBrowserState != null) {
			this.fileBrowserState.resetCache();
		}
	}
	
	/**
	 * Always dismisses the settings popup; margins change only on two-pane layouts: landscape gets
	 * horizontal and top margins from dimensions with no bottom margin, portrait gets zero on all
	 * sides, and other orientations are left unchanged.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (this.configChangeHandler != null) {
			this.configChangeHandler.dismiss();
		}
		
		Resources resources = this.getResources();
		if ( LayoutUtils.isTwoPaneEnabled(resources) ) {
			
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)rootView.getLayoutParams();
			switch (newConfig.orientation) {
			case android.content.res.Configuration.ORIENTATION_LANDSCAPE:
				int horizontalMargin = resources.getDimensionPixelSize(R.dimen.setup_view_horizontal_margin);
				int verticalMargin = resources.getDimensionPixelSize(R.dimen.setup_view_vertical_margin);
				marginLayoutParams.leftMargin = horizontalMargin;
				marginLayoutParams.rightMargin = horizontalMargin;
				marginLayoutParams.topMargin = verticalMargin;
				marginLayoutParams.bottomMargin = 0;
				rootView.setLayoutParams(marginLayoutParams);
				
				break;
				
			case android.content.res.Configuration.ORIENTATION_PORTRAIT:
				marginLayoutParams.leftMargin = 0;
				marginLayoutParams.rightMargin = 0;
				marginLayoutParams.topMargin = 0;
				marginLayoutParams.bottomMargin = 0;
				rootView.setLayoutParams(marginLayoutParams);
				
				break;
			}
		}
		
	}
	
	/**
	 * Back is always consumed and handled in order: close an open sliding menu, else leave edit
	 * mode and clear the selection, else cancel and finish after 100 ms; other keys and key-up
	 * events go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		 
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (null != this.slidingMenu && this.slidingMenu.isMenuShowing()) {
					this.slidingMenu.showContent();
				} else if (this.editMode) {
					fileBrowserState.clearSelection();
					fileAdapter.notifyDataSetChanged();
					
					setEditMode(false);
				}
				else {
					this.setResult(Activity.RESULT_CANCELED);
					this.listView2.postDelayed(new FinishExploreRunnable(this), 100);
				}
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
			}
		}
		else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	// Remembers the current folder before closing
	void finishExplore() {
		String lastPath = this.fileBrowserState.getCurrentPath();
		if ( !TextUtils.isEmpty(lastPath) ) {
			SharedPreferences.Editor editor = this.preferenceHelper.getEditor();
			this.preferenceHelper.setFileExploreLastPath(editor, lastPath);
			AppSettings.commitOrApply(editor);
		}
		this.finish();
		this.overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
	}
	
	/**
	 * The first button is disabled while the state's file cache is empty, so there is nothing to
	 * delete or add.
	 */
	void setEditMode(boolean newEditMode) {
		this.editMode = newEditMode;
		if ( this.editMode ) {
			firstDialogButton.setText(R.string.delete_action);
			this.rightButton.setText(R.string.cancel_action);
		}
		else {
			firstDialogButton.setText(R.string.add_attachment_action);
			this.rightButton.setText(R.string.edit_action);
		}
		if ( this.fileBrowserState.isCacheEmpty() ) {
			firstDialogButton.setEnabled(false);
		}
		else {
			firstDialogButton.setEnabled(true);
		}
	}

	// Goes back to the start folder when the current one lies outside the app's folder
	void restrictToAppFolder() {
		String path = this.fileBrowserState.getCurrentPath();
		if (this.launchMode == 1) {
			if (path != null && !path.contains("ZendaToMail/accounts")) {
				pathView.setText(toRelativePath(currentPath));
				navigateTo(currentPath, false, -1);
			}
		}
		else if (path != null && !path.contains("ZendaToMail")) {
			pathView.setText(toRelativePath(currentPath));
			navigateTo(currentPath, false, -1);
		}
	}
	
	/**
	 * Acts only on RESULT_OK with non-null extras; any exception is logged and the activity stays
	 * open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent extras) {
		if ( extras != null ) {
			if ( resultCode == Activity.RESULT_OK ) { 
				try {
					switch ( requestCode ) {
					// The returned URI is mapped to a local file; a single attachment is returned
					// only if that file exists, and with no AttachmentStorage instance the method
					// returns without finishing.
					case 13: {
				        Uri contentUri = extras.getData();
				        String pathUri = contentUri.toString();
				        AttachmentStorage attachDir = AttachmentStorage.getInstance();
				        if ( attachDir != null ) {
				        	File pathFile = attachDir.getAttachmentFile(pathUri);
				        	DebugLog.info("MailFileAttachExplore", "onActivityResult- pathUri=" +
				        			Uri.decode(pathUri) + ", pathFile=" + Uri.decode(Uri.fromFile(pathFile).toString()));
				        	if ( pathFile.exists() ) {
				        		final ArrayList<EmailContent.Attachment> addAttachments = new ArrayList<EmailContent.Attachment>();
				        		EmailContent.Attachment attachment = new EmailContent.Attachment();
				        		attachment.fileName = pathFile.getName();
					    		attachment.contentUri = Uri.decode(Uri.fromFile(pathFile).toString());
					    		attachment.size = pathFile.length();
					    		attachment.mimeType = AttachmentProvider.getMimeType(pathFile.getName());
				        		addAttachments.add(attachment);
					    		final Intent intent = getIntent();
				        		intent.putParcelableArrayListExtra("com.zendato.email.attach.files", addAttachments);
					    		this.setResult(RESULT_OK, intent);
				        	}
				        }
				        else {
				        	return;
				        }
						break;
					}
						
					// Name, URI and size come from chooseResult's b(), a() and c(); the MIME type
					// is derived from the name.
					case 14:
						com.b.a.d  chooseResult = new com.b.a.d(extras);
						
						final ArrayList<EmailContent.Attachment> addAttachments = new ArrayList<EmailContent.Attachment>();
		        		EmailContent.Attachment attachment = new EmailContent.Attachment();
		        		attachment.fileName = chooseResult.b();
			    		attachment.contentUri = Uri.decode(chooseResult.a().toString());
			    		attachment.size = chooseResult.c();
			    		attachment.mimeType = AttachmentProvider.getMimeType(chooseResult.b());
		        		addAttachments.add(attachment);
			    		final Intent intent = getIntent();
		        		intent.putParcelableArrayListExtra("com.zendato.email.attach.files", addAttachments);
			    		this.setResult(RESULT_OK, intent);
					break;
					
					// Same handling as request 13, with the URI read inside the null check.
					case 15:
				        AttachmentStorage attachDir2 = AttachmentStorage.getInstance();
				        if ( attachDir2 != null ) {
				        	String pathUri = extras.getData().toString();
				        	File pathFile = attachDir2.getAttachmentFile(pathUri);
				        	DebugLog.info("MailFileAttachExplore", "onActivityResult- pathUri=" +
				        			Uri.decode(pathUri) + ", pathFile=" + Uri.decode(Uri.fromFile(pathFile).toString()));
				        	if ( pathFile.exists() ) {
				        		final ArrayList<EmailContent.Attachment> addAttachments2 = new ArrayList<EmailContent.Attachment>();
				        		EmailContent.Attachment attachment2 = new EmailContent.Attachment();
				        		attachment2.fileName = pathFile.getName();
					    		attachment2.contentUri = Uri.decode(Uri.fromFile(pathFile).toString());
					    		attachment2.size = pathFile.length();
					    		attachment2.mimeType = AttachmentProvider.getMimeType(pathFile.getName());
					    		addAttachments2.add(attachment2);
					    		final Intent intent2 = getIntent();
					    		intent2.putParcelableArrayListExtra("com.zendato.email.attach.files", addAttachments2);
					    		this.setResult(RESULT_OK, intent2);
				        	}
				        }
				        else {
				        	return;
				        }
						break;
					}
					// Also reached for any other request code, which finishes without setting a
					// result here.
					this.finish();
				}
				catch (Exception exception) {
					DebugLog.error("MailFileAttachExplore", "onActivityResult - Exception=" + exception.getMessage(), exception);
				}
			}
		}
	}

	/**
	 * Saves a list position for popPosition to return later, last in first out.
	 */
	void pushPosition(int position) {
		this.positionStack.add(Integer.valueOf(position));
	}

	// Returns the last saved list position, or 0 when none is left
	int popPosition() {
		int position;
		if ( !this.positionStack.isEmpty() ) {
			int lastIndex = this.positionStack.size() - 1;
			position = (Integer)this.positionStack.get(lastIndex);
			this.positionStack.remove(lastIndex);
		}
		else {
			position = 0;
		}
		return position;
	}
	
	/**
	 * Field initialisers run at construction, so these listeners exist before onCreate wires them
	 * up.
	 */
	private View.OnClickListener clickListener = new ExploreClickListener(this);
	private ShortcutItemSelectListener menuListener = new ShortcutItemSelectListener(this);
	/**
	 * Raw list of Integer list positions, used as a stack by pushPosition and popPosition.
	 */
	ArrayList positionStack = new ArrayList();
	
	/**
	 * Reuses convertView when given; type 1 rows are drawn here as files, type 0 rows bind
	 * themselves, and any other type returns the view unchanged.
	 */
	@Override
	protected final View createItemView(ListAdapter listAdapter, int position, View convertView) {
		FileExploreListItem view = (FileExploreListItem)convertView;
		LayoutInflater inflater = this.getLayoutInflater();
		if ( view == null ) {
			view = (FileExploreListItem)inflater.inflate(R.layout.cell_file_explore_list_item, null);
		}

		Bitmap image = null;

		FileEntry fileEntry = (FileEntry)listAdapter.getItem(position);
		if (fileEntry != null) {

			switch(fileEntry.getType()) {
			case 1:
				AttachmentFile attachmentFile = (AttachmentFile)fileEntry;
				// Edit mode shows the selection box with the file's state; otherwise a checkmark
				// appears only on selected files.
				if (this.editMode) {
					view.checkedIcon.setVisibility(View.GONE);
					view.selectedIcon.setVisibility(View.VISIBLE);
					view.setSelectedState(attachmentFile.selected);
				}
				else {
					if ( attachmentFile.selected ) {
						view.checkedIcon.setBackgroundResource(R.drawable.ind_default);
						view.checkedIcon.setVisibility(View.VISIBLE);
					}
					else {
						view.checkedIcon.setVisibility(View.INVISIBLE);
					}
					view.selectedIcon.setVisibility(View.GONE);
				}

				// Clears any fake-bold flag a recycled row may carry from another entry.
				view.fileName.setPaintFlags(view.fileName.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
				view.fileName.setText(attachmentFile.name);
				view.fileSize.setVisibility(View.VISIBLE);
				view.fileSize.setText(Utility.formatSize(attachmentFile.size));
				view.filePath = attachmentFile.absolutePath;
				// checked records whether the file's icon index marks an image type.
				view.checked = AttachmentProvider.isImageType(attachmentFile.iconIndex);

				// Mode 1 and non-image files get an icon chosen by file name, not a thumbnail.
				if (this.launchMode == 1 || !AttachmentProvider.isImageType(attachmentFile.iconIndex) ) {		
					Drawable fileIcon = fileIconProvider.getDrawableForName(attachmentFile.name);
					view.fileIcon.setScaleType(ImageView.ScaleType.CENTER);
					view.fileIcon.setImageDrawable(fileIcon);
				}
				else {		
					if ( thumbnailCache != null ) {
						image = (Bitmap)thumbnailCache.get(attachmentFile.absolutePath);
					}
					if ( image != null ) {		
						view.setThumbnail(image);
					}
					else {
						// Show a placeholder until the thumbnail has been loaded
						view.fileIcon.setScaleType(ImageView.ScaleType.CENTER);
						view.fileIcon.setImageResource(R.drawable.icon_file_unknown);
						// A load task is started each time an uncached image row is drawn, queued
						// on asyncTaskQueue so onDestroy can cancel it.
						ThumbnailLoadTask loadTask = new ThumbnailLoadTask(this, this.asyncTaskQueue, attachmentFile.absolutePath, attachmentFile.file);
						loadTask.execute(new Void[0]);
					}
				}
				break;

			case 0:
				view.bind(fileEntry);
				break;
			}
		}
		return view;
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new ExploreItemClickListener(this);
	/**
	 * Shared task queue for thumbnail loads; cancelled in onDestroy.
	 */
	private TaskContext asyncTaskQueue = new TaskContext();
	FileDeleteHandler backgroundTask = new FileDeleteHandler(this, (byte)0);
}
