/*
 * Shows a list of the account's folders so the user can pick a destination for moving one or more
 * messages. The static launchers pack account, source folder and message ids (and sometimes a
 * request code) into the intent, and onCreate turns them into messageIds, fromResult and the
 * restored account before building the title bar. A LoadMoveTargetFoldersTask fills the list in
 * the background. createItemView then draws each FolderItem indented by depth and greyed when it
 * cannot be chosen. Clicks and the delayed back-key close go through small helper classes that
 * hold this activity, and onDestroy cancels the task and releases the lists.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendato.email.lite.blue.FolderItem;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.adapter.ListActivityAdapter;
import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.util.MailboxNameResolver;
import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.LayoutUtils;
import com.zendato.email.lite.blue.theme.ThemeManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * List screen whose rows come from createItemView; the base adapter class supplies the list view
 * and the layout via getLayoutResId.
 */
public class MailFolderToMessage extends ListActivityAdapter {
	
	protected ThemeManager theme = ThemeManager.getInstance();
	
	private LayoutInflater inflater = null;
	private View rootView = null;
	private TextView titleView = null;
	private TextView leftButton = null;
	private TextView rightButton = null;
	private TextView noteView = null;
	ListView listView3 = null;
	EmailDataSet mailboxProvider = EmailDataSet.getInstance();
	MailboxNameResolver iconCache = null;
	EmailContent.Account account = null;
	
	/**
	 * Source folder id from the intent; stays -1 when the extra is missing.
	 */
	long folderId = -1;
	/**
	 * Ids of the messages being moved. Either the MESSAGE_IDS array or a one-element array built
	 * from MESSAGE_ID.
	 */
	long[] messageIds = null;
	/**
	 * True only when the launcher put a REQUEST_CODE extra, so the caller expects a result.
	 */
	boolean fromResult = false;
	/**
	 * Folder ids that createItemView greys out and marks as not selectable; cleared and set to
	 * null in onDestroy.
	 */
	HashSet selectedIds = new HashSet();
	
	/**
	 * Background folder load started in onCreate; cancelled in onDestroy.
	 */
	LoadMoveTargetFoldersTask loadTask = null;
	MailingController controller = null;
    
    private List items = new ArrayList();

    /**
     * Drops the reference to the task without cancelling it.
     */
    void clearLoadTask() {
        loadTask = null;
    }

	/**
	 * Moves a single message; the result goes to fromFrag's onActivityResult under requestCode. A
	 * messageId of -1 would make onCreate look for a MESSAGE_IDS array, which this launcher does
	 * not put.
	 */
	public static void launchFromFragment(Activity parent, Fragment fromFrag, long accountId, long mailboxId, long messageId, int requestCode) {
        final Intent intent = new Intent(parent, MailFolderToMessage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.zendato.email.ACCOUNT_ID", accountId);
        intent.putExtra("com.zendato.email.FOLDER_ID", mailboxId);
        intent.putExtra("com.zendato.email.MESSAGE_ID", messageId);
        intent.putExtra("com.zendato.email.REQUEST_CODE", requestCode);
        fromFrag.startActivityForResult(intent, requestCode);
        parent.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
    }
	
	/**
	 * MESSAGE_ID is set to -1L so that onCreate takes the array path. With no REQUEST_CODE extra,
	 * fromResult stays false.
	 */
	public static void launch(Activity parent, long accountId, long mailboxId, long[] messageIds) {
        final Intent intent = new Intent(parent, MailFolderToMessage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.zendato.email.ACCOUNT_ID", accountId);
        intent.putExtra("com.zendato.email.FOLDER_ID", mailboxId);
        intent.putExtra("com.zendato.email.MESSAGE_IDS", messageIds);
        intent.putExtra("com.zendato.email.MESSAGE_ID", -1L);
        parent.startActivity(intent);
        parent.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
    }
	
	/**
	 * Same as launch, but with the fixed request code 18, which also makes fromResult true.
	 */
	public static void launchForResult(Activity parent, long accountId, long mailboxId, long[] messageIds) {
        final Intent intent = new Intent(parent, MailFolderToMessage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.zendato.email.ACCOUNT_ID", accountId);
        intent.putExtra("com.zendato.email.FOLDER_ID", mailboxId);
        intent.putExtra("com.zendato.email.MESSAGE_IDS", messageIds);
        intent.putExtra("com.zendato.email.MESSAGE_ID", -1L);
        intent.putExtra("com.zendato.email.REQUEST_CODE", 18);
        parent.startActivityForResult(intent, 18);
        parent.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
    }
    	
	@Override
	protected final int getLayoutResId() {
		return R.layout.mail_folder_message;
	}
	
	/**
	 * Everything after super.onCreate runs in one try block. A missing account, a missing id array
	 * or a missing view throws, and that exception is logged when file logging is on, and then the
	 * screen finishes.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	controller = ControllerProvider.getController(this);
        iconCache = MailboxNameResolver.getInstance(this);
                 
        try {
	        Intent i = getIntent();
	        long accountId = i.getLongExtra("com.zendato.email.ACCOUNT_ID", -1);
	        folderId = i.getLongExtra("com.zendato.email.FOLDER_ID", -1);
	        long messageId = i.getLongExtra("com.zendato.email.MESSAGE_ID", -1);
	        // For example, a launch with MESSAGE_ID 42 gives messageIds {42}, so the note reads as
	        // a move of 1 message.
	        if(messageId == -1) {
	        	messageIds = i.getLongArrayExtra("com.zendato.email.MESSAGE_IDS");
	        }
	        else {
	        	messageIds = new long[1];
	        	messageIds[0] = messageId;
	        }
	        
	        fromResult = (i.getIntExtra("com.zendato.email.REQUEST_CODE", -1) != -1);
	              
	        // When no account has this id, the displayName read below fails, and the catch closes
	        // the screen.
	        account = EmailContent.Account.restoreAccountWithId(accountId);
	        
	        inflater = (LayoutInflater) this
	                .getSystemService(LAYOUT_INFLATER_SERVICE);
	        
	        // Must be assigned before onConfigurationChanged is called below, because that method
	        // reads rootView's layout params.
	        rootView = findViewById(R.id.mail_folder_message);
	        
	        titleView = (TextView) ViewLookup.findView(MailFolderToMessage.this, R.id.text_title_name);
	        leftButton = (TextView) ViewLookup.findView(MailFolderToMessage.this, R.id.btn_title_left); 
	        rightButton = (TextView) ViewLookup.findView(MailFolderToMessage.this, R.id.btn_title_right);
	        leftButton.setVisibility(View.VISIBLE);
	        rightButton.setVisibility(View.INVISIBLE);
	        
	        leftButton.setText(R.string.cancel_action);
	        leftButton.setOnClickListener(clickListener);
	        
	        noteView = (TextView) ViewLookup.findView(this, R.id.text_note_message);
	        
	        titleView.setText(account.displayName);
	        // The format argument is the number of messages being moved.
	        noteView.setText(getString(R.string.message_move_message_to_mailbox_fmt,
	        		messageIds.length));
	
	        View titleImage = ViewLookup.findView(this, R.id.title_view_left);
	        View titleText = ViewLookup.findView(this, R.id.title_view_right);
	        titleImage.setOnClickListener(clickListener);
	        titleText.setOnClickListener(clickListener);
	        
	        // Applies the two-pane margins for the orientation the screen starts in.
	        onConfigurationChanged(getResources().getConfiguration());
	        
	        Resources resources = getResources();
	        // Replaces the field defaults (20, 85, 40) with dimension resources, before any row is
	        // drawn.
	        iconLeftMargin = (int) resources.getDimension(R.dimen.folder_item_folder_icon_left_margin);
	        nameLeftMargin = (int) resources.getDimension(R.dimen.folder_item_folder_name_left_margin);
	        depthIndent = (int) resources.getDimension(R.dimen.folder_item_folder_depth);
	
	        listView3 = getListView();
	        listView3.setOnItemClickListener(itemClickListener);
	                       
	        // Starts loading the folders that can be move targets for this account.
	        loadTask = new LoadMoveTargetFoldersTask(this, account.id);
	        loadTask.execute();
	        
	        View rootView = this.rootView;
			View titleParent = ViewLookup.findView(rootView, R.id.layout_title_bar);
			// タイトルバー背景
			if ( ThemeManager.getTheme() == 4 ) {
				titleParent.setBackgroundResource(R.drawable.title_bar_background_os7_full_white);
			}
			else {
				titleParent.setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_background));	
			}
			
			final Context context = rootView.getContext();
			final Resources resource = rootView.getResources();
			
			titleView.setTextColor(resource.getColorStateList(ThemeManager.getResource(R.color.title_bar_title_color)));
			leftButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
			rightButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
			ThemeManager.alignTextLeft(leftButton);
			ThemeManager.alignTextRight(rightButton);
			leftButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_back_selector));
			rightButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_normal_selector));
			
			
			noteView.setTextColor(resource.getColorStateList(ThemeManager.getResource(R.color.title_bar_title_color)));
			noteView.setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_state_background));
        }	
        catch(Exception e) {            
        	// Log error
        	if (DebugLog.logToFileEnabled) { 
        		DebugLog.error("MailFolderToMessage", 
        				"onCreate - Exception=[" + e.getMessage() + "]", e);
        	}
        	finish();
        }
    }

    /**
     * Cancels the pending folder load, then releases the adapter, selectedIds, items and account.
     */
    @Override
	protected void onDestroy() {		
		super.onDestroy();
		
		Utility.cancel(loadTask);
		loadTask = null;
		
		clearAdapter();
		
		selectedIds.clear();
		selectedIds = null;
		
		items.clear();
		items = null;
		
		account = null;
	}

    /**
     * Changes margins only when the two-pane layout is enabled. In portrait all four margins are
     * 0. In landscape the left, right and top margins come from resources and the bottom is 0.
     * Other orientations leave the params as they are.
     */
    @Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		final Resources resources = getResources();
		if (LayoutUtils.isTwoPaneEnabled(resources) == false) {
			return;
		}

		final ViewGroup.MarginLayoutParams layoutParameter = (ViewGroup.MarginLayoutParams) rootView
				.getLayoutParams();
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
		{
			layoutParameter.leftMargin = 0;
            layoutParameter.rightMargin = 0;
            layoutParameter.topMargin = 0;
            layoutParameter.bottomMargin = 0;
            rootView.setLayoutParams(layoutParameter);
            break;
		}

		case Configuration.ORIENTATION_LANDSCAPE:
			layoutParameter.leftMargin = resources
					.getDimensionPixelSize(R.dimen.setup_view_horizontal_margin);
			layoutParameter.rightMargin = resources
					.getDimensionPixelSize(R.dimen.setup_view_horizontal_margin);
			layoutParameter.topMargin = resources
					.getDimensionPixelSize(R.dimen.setup_view_vertical_margin);
			layoutParameter.bottomMargin = 0;
			rootView.setLayoutParams(layoutParameter);
			break;

		default:
			break;
		}
	}

	@Override
    protected void onStart() {
        super.onStart();
    }
	
	@Override
    protected void onStop() {
        super.onStop();
    }
	
	@Override
    protected void onResume() {
        super.onResume();
    }
	
	@Override
    protected void onPause() {
        super.onPause();
    } 

    /**
     * Back on ACTION_DOWN is consumed, and the close is posted 100 ms later on the list view. All
     * other keys go to the superclass.
     */
    @Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean handled = false;
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_BACK)) {
			listView3.postDelayed(new MailFolderToMessageCloseRunnable(this), 100);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/**
	 * Finishes with a slide toward the bottom, the reverse of the slide-from-bottom the launchers
	 * use.
	 */
	void closeWithAnimation() {
		finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
	}
    	
	/**
	 * Reuses convertView when the list offers one, and inflates the cell layout only on the first
	 * use.
	 */
	@Override
	protected final View createItemView(ListAdapter listAdapter, final int position, View convertView) {
		
		if(convertView == null) {
        	convertView = inflater.inflate(R.layout.cell_folder_message_item, null);	
    	}
		
		FolderItem item = (FolderItem) listAdapter.getItem(position);
    	  
        TextView titleText = (TextView) convertView.findViewById(R.id.mailbox_name);
        ImageView image = (ImageView) convertView.findViewById(R.id.folder_icon);
        
        int depth = item.depth;
        // Indentation stops at depth 2. With the default sizes, depth 3 gives an icon margin of 20
        // + 40 * 2 = 100 and a name margin of 85 + 80 = 165.
        if(depth > 2) {
        	depth = 2;
        }
        
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)image.getLayoutParams();
        if(param != null) {
        	param.leftMargin = iconLeftMargin + (depthIndent * depth);
        	image.setLayoutParams(param);        	
        }
    	
        RelativeLayout.LayoutParams titleParam = (RelativeLayout.LayoutParams)titleText.getLayoutParams();
        if(titleParam != null) {
        	titleParam.leftMargin = nameLeftMargin + (depthIndent * depth);
        	titleText.setLayoutParams(titleParam);
        }
                
        titleText.setText(item.displayName);
        
        // Top-level folders of type 7 get the icon of type 6; deeper folders use their own type.
        if(item.depth == 0) {
        	image.setImageDrawable(iconCache.iconFor(item.type == 7 ? 
        			6 : item.type));	
        }
        else {
        	image.setImageDrawable(iconCache.iconFor(item.type));
        }
        
        // Selectable only when flag 8 is not set and the folder is not already selected
        boolean check = ((item.flags & 8) == 0)
        		&& (!selectedIds.contains(item.id));                  
         
        // The Boolean tag records whether the row is selectable, next to its dark or grey look.
        if(check) {
			titleText.setTextColor(Color.rgb(33, 33, 33));	
			convertView.setBackgroundResource(R.drawable.item_background_selector);
			convertView.setTag(true);
		}
		else {
			titleText.setTextColor(Color.rgb(205, 205, 205));
			convertView.setBackgroundResource(R.color.list_item_background);
			convertView.setTag(false);
		}
                
        return convertView;
	}
	
	/**
	 * Created as the instance is built, so it exists before onCreate attaches it to the buttons.
	 */
	private View.OnClickListener clickListener = new MailFolderToMessageClickListener(this);
	
	private AdapterView.OnItemClickListener itemClickListener = new MailFolderToMessageItemClickListener(this);
	    
    /**
     * Fallback sizes; onCreate overwrites all three from dimension resources.
     */
    private int iconLeftMargin = 20;
    private int nameLeftMargin = 85;
    private int depthIndent = 40;
}
