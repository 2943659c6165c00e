/*
 * Shows and edits the options of one mail account, as a list of settings items inside a title-bar
 * screen. newInstance packs the account and a mode into the argument bundle. onCreate unpacks
 * them, and onCreateView builds the title bar and list, then starts one of two load tasks
 * depending on the mode. Results from picker screens come back through onActivityResult and go to
 * setters. Each setter finds its list item by actionId in optionItems, changes the in-memory
 * account, some write to the content provider, and each refreshes the adapter. In mode 1,
 * onDestroyView starts an update task unless folderTask is set.
 */
package com.zendato.email.lite.blue.activity.account;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendato.email.lite.blue.FolderItem;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.BundleSetupAccountOption;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.activity.settings.CheckSettingsItem;
import com.zendato.email.lite.blue.activity.settings.OptionSettingsItem;
import com.zendato.email.lite.blue.activity.settings.MailSettingsFragment;
import com.zendato.email.lite.blue.activity.settings.SettingsAdapter;
import com.zendato.email.lite.blue.activity.settings.SettingsItem;
import com.zendato.email.lite.blue.activity.settings.TextSettingsItem;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;
import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.util.MailboxNameResolver;
import com.zendato.email.lite.blue.provider.EmailContent;
import com.zendato.email.lite.blue.provider.EmailContent.Account;
import com.zendato.email.lite.blue.provider.EmailContent.HostAuth;
import com.zendato.email.lite.blue.provider.Mailbox;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.view.BoxDialog;
import com.zendato.email.lite.blue.view.LabeledItem;
import com.zendato.email.lite.blue.view.MailListView;
import com.zendato.email.lite.blue.view.AccountEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MailAccountSetupOptionAccountFragment extends MailSettingsFragment 
{
	/**
	 * Receives the object given to setCallback; this class only stores it.
	 */
	AccountSetupOptionCallbacks callback;
	
	LayoutInflater layoutInflater = null;
	
	private View rootView = null;
	
	/**
	 * Title view; updateAccount writes a changed display name here directly instead of going
	 * through the list.
	 */
	private TextView titleText9 = null;
	private TextView leftButton = null;
	private TextView rightButton = null;
	
	/**
	 * List whose header and footer are added in onCreateView.
	 */
	MailListView optionList = null;
	SettingsAdapter optionAdapter = null;
	
	WebView signatureView = null;
	
	protected EmailDataSet mailProvider = EmailDataSet.getInstance();

	/**
	 * Settings items searched by findOptionItem. The setters cast and dereference the result
	 * without a null check, so an item with the requested actionId must already be in this list
	 * before they run.
	 */
	ArrayList optionItems = new ArrayList();
	/**
	 * Boxed Long mailbox ids. setPushFolders rebuilds it from its argument and loadSyncFolders
	 * clears it.
	 */
	ArrayList pushFolderList = new ArrayList();

	EmailContent.Account account = null;
	
	String accountDisplayName = null;

	/**
	 * 0 is the setup flow, with a next button and no signature or delete footer. Any other value
	 * shows the editing footer, and onDestroyView saves only when it is exactly 1.
	 */
	int mode = 0;

	MailingController mailboxManager = null;
	
	Activity activity = null;

	AppSettings preferences = null;

	/**
	 * Starts at -1, so the push branch in updateAccount runs unless this has been set to 0
	 * elsewhere.
	 */
	int currentSyncInterval = -1;
	
	/**
	 * Default message count, overwritten by updateMessageDownloadLimit for the intervals it knows.
	 */
	int messageDownloadLimit = 50;
	
	/**
	 * Cancelled in onDestroyView when non-null, so it does not outlive the view.
	 */
	BoxDialog popup = null;
	
	/**
	 * Last array passed to setPushFolders, kept as given.
	 */
	long[] pushFolderIds = null;
	
	MailboxNameResolver mailboxNameResolver;
	
//=============================================================================
// Listeners
//-----------------------------------------------------------------------------
	private View.OnClickListener clickListener = new OptionButtonClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new OptionItemClickListener(this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new RingtonePickerListener(this);
	private ItemViewFactory adapterCallback = new SettingsItemViewProvider(this);
	/**
	 * While this is non-null, onDestroyView skips starting AccountUpdateTask, so setting it
	 * suppresses the save on teardown.
	 */
	AccountDeleteTask folderTask = null;
//=============================================================================
	
	public static MailAccountSetupOptionAccountFragment newInstanceWithName(Context context, String title, EmailContent.Account account, int mode)
	{
        // Same as newInstance except the subtitle, which onCreateView shows on the left title
        // button only when it is not empty.
        MailAccountSetupOptionAccountFragment f = newInstance(context, account, mode);
        f.subtitleText = title;
        return f;
	}
	
	public static MailAccountSetupOptionAccountFragment newInstance(Context context, EmailContent.Account account, int mode)
	{
		Resources resources = context.getResources();
		
		MailAccountSetupOptionAccountFragment f = new MailAccountSetupOptionAccountFragment();
        
		// The empty subtitle keeps the left button invisible. backText is the label the right
		// button shows in mode 0.
		f.titleText = account.displayName;
		f.subtitleText = "";
        f.backText = resources.getString(R.string.next_action);
        
        f.inSetup = true;
        f.loading = true;
        f.dirty = true;
        f.finished = true;

        Bundle args = new Bundle();
        // onCreate reads the account and mode back under this same key, so the two keys must stay
        // equal.
        args.putParcelable("BUNDLE.SETUP_ACCOUNT_OPTION", new BundleSetupAccountOption(account, mode));
        f.setArguments(args);
        
        return f;
	}

	static List getPushCheckFrequencyOptions(Resources resources)
	{
		// Pairs each label with its value parsed as an Integer. The values array needs at least as
		// many entries as the labels, all integer text, or the parse or index throws.
		ArrayList list = new ArrayList();
		
		CharSequence[] entries = resources.getTextArray(R.array.account_settings_check_frequency_entries_push);
		CharSequence[] values = resources.getTextArray(R.array.account_settings_check_frequency_values_push);

		for(int i=0; i < entries.length; i++)
		{
			list.add(new LabeledItem(entries[i].toString(), Integer.valueOf(values[i].toString())));
		}
		
		return list;
	}
	
	static List getCheckFrequencyOptions(Resources resources)
	{
		ArrayList list = new ArrayList();
		
		CharSequence[] entries = resources.getTextArray(R.array.account_settings_check_frequency_entries);
		CharSequence[] values = resources.getTextArray(R.array.account_settings_check_frequency_values);

		for(int i=0; i < entries.length; i++)
		{
			list.add(new LabeledItem(entries[i].toString(), Integer.valueOf(values[i].toString())));
		}
		
		return list;
	}
	
	static List getMailShowAmountOptions(Resources resources)
	{
		ArrayList list = new ArrayList();
		
		CharSequence[] entries = resources.getTextArray(R.array.account_settings_mail_show_amount_entries);
		CharSequence[] values = resources.getTextArray(R.array.account_settings_mail_show_amount_values);

		for(int i=0; i < entries.length; i++)
		{
			list.add(new LabeledItem(entries[i].toString(), Integer.valueOf(values[i].toString())));
		}
		
		return list;
	}
	
	// Selects the last option whose value does not exceed the given value.
	static void selectOptionByValue(OptionSettingsItem item, int value)
	{
		// With no break, a later match overwrites an earlier one. With options 5, 10, 15 and value
		// 12, 5 then 10 are taken and 15 fails, leaving 10. If nothing matches, the item keeps its
		// previous selection; null options are skipped.
		for(LabeledItem option : (List<LabeledItem>)item.options)
		{
			if(option != null && value >= ((Integer)option.value).intValue())
			{
				item.selectedText = option.label;
				item.selectedValue = (Integer)option.value;
			}
		}
	}
	
	static List getColorOptions(Resources resources)
	{
		ArrayList list = new ArrayList();
		
		// Each choice is wrapped with its label, its value and the choice itself.
		for(OptionChoice entry : (ArrayList<OptionChoice>)AccountColors.getColorOptions(resources))
		{
			list.add(new AccountEntry(entry.label, entry.value, entry));
		}
		
		return list;
	}
	
	static List getDownloadSizeOptions(Resources resources)
	{
		ArrayList list = new ArrayList();
		
		CharSequence[] entries = resources.getTextArray(R.array.settings_message_download_size_entries);
		CharSequence[] values = resources.getTextArray(R.array.settings_message_download_size_values);

		for(int i=0; i < entries.length; i++)
		{
			list.add(new LabeledItem(entries[i].toString(), Integer.valueOf(values[i].toString())));
		}
		
		return list;
	}
	
	static int getPushMode(MailAccountSetupOptionAccountFragment fragment, boolean enabled)
	{
		// Returns 0 when any bit of 0x232 is set in the account flags, otherwise 1 if enabled and
		// 2 if not. For example flags 0x002 give 0 whatever enabled is.
		return (fragment.account.flags & 0x232) != 0 ? 0 : enabled ? 1 : 2;
	}
	
	// Only -2 and -1 are kept as they are; every other interval maps to -5.
	static int normalizeSyncInterval( int syncInternal )
	{
        // Examples: -2 stays -2, -1 stays -1, while 0, 15 and 60 all give -5.
        switch(syncInternal) 
        {
        	case -2:
        	case -1:
        		return syncInternal;
        }
        
		return -5;
	}
	
	// Maps a check interval to the number of messages to download.
	static void updateMessageDownloadLimit(MailAccountSetupOptionAccountFragment fragment, int interval)
	{
		// Intervals not listed leave the limit as it was; for example 15 gives 40 and 7 leaves the
		// current value.
		switch(interval)
		{
			case -2: fragment.messageDownloadLimit = 50; break;
			case 3: fragment.messageDownloadLimit = 5; break;
			case 5: fragment.messageDownloadLimit = 10; break;
			case 10: fragment.messageDownloadLimit = 20; break;
			case 15: fragment.messageDownloadLimit = 40; break;
			case 30: fragment.messageDownloadLimit = 80; break;
			case 60: fragment.messageDownloadLimit = 100; break;
		}
	}
	
	static String getEmptySummary()
	{
		return "";
	}
	
	public final void updateAccount(EmailContent.Account account2)
	{
	   	// Set only when a change touches what the list shows, so the adapter is refreshed only
	   	// then.
	   	boolean dirty = false;
	   	
		try
		{
			ContentResolver resolver = this.activity.getContentResolver();
			ArrayList ops = new ArrayList();
			ContentValues cv = new ContentValues();

			// A null field on the current account makes equals throw. The catch then logs it, and
			// the batch below is never applied.
			if(!this.account.displayName.equals(account2.displayName))
			{
				this.account.displayName = account2.displayName;
				cv.put("displayName", account2.displayName);
				this.titleText9.setText(account2.displayName);
			}

			if(!this.account.emailAddress.equals(account2.emailAddress))
			{
				this.account.emailAddress = account2.emailAddress;
				cv.put("emailAddress", account2.emailAddress);
				TextSettingsItem item = (TextSettingsItem)findOptionItem(0);
				item.text = account2.emailAddress;
				// The address is shown by item 0, so its change needs a list refresh; the display
				// name goes straight to the title view instead.
				dirty = true;
			}

			if(!this.account.senderName.equals(account2.senderName))
			{
				this.account.senderName = account2.senderName;
				cv.put("senderName", account2.senderName);
			}

			// Only changed columns are in cv, so the Account row gets at most one update carrying
			// just those columns.
			if(cv.size() > 0) //updated
			{
				ops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(EmailContent.Account.CONTENT_URI, this.account.id)).withValues(cv).build());
			}

			// Compared by toString. A missing current receive auth always counts as changed, and
			// the update targets the row id held by the edited account's HostAuth.
			if(this.account.hostAuthRecv == null || !this.account.hostAuthRecv.toString().equals(account2.hostAuthRecv.toString()))
			{
				EmailContent.HostAuth hostAuth = account2.hostAuthRecv;

				//update
				this.account.hostAuthRecv = account2.hostAuthRecv;
				ops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(EmailContent.HostAuth.CONTENT_URI, hostAuth.id)).withValues(hostAuth.toContentValues()).build());
			}

			if(this.account.hostAuthSend == null || !this.account.hostAuthSend.toString().equals(account2.hostAuthSend.toString())) 
			{
				EmailContent.HostAuth hostAuth = account2.hostAuthSend;
				//update
				this.account.hostAuthSend = account2.hostAuthSend;
				ops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(EmailContent.HostAuth.CONTENT_URI, hostAuth.id)).withValues(hostAuth.toContentValues()).build());
			}

			// All queued updates go to the provider in one batch call, and only if there is at
			// least one.
			if(!ops.isEmpty())
			{
				resolver.applyBatch("com.zendato.email.lite.blue.provider", ops);
			}

			int authFlags = account2.flags;
					
			// The bits come from the edited account. When any is set, item 1's choices become the
			// push frequency list and the in-memory account switches to syncInterval -2.
			if((authFlags & 0x232) != 0) 
			{
				if(this.currentSyncInterval != 0)
				{
					OptionSettingsItem item = (OptionSettingsItem)findOptionItem(1);
					item.options = MailAccountSetupOptionAccountFragment.getPushCheckFrequencyOptions(getResources());
					
					this.account.flags |= authFlags;
					this.account.syncInterval = -2;
					
					dirty = true;
				}
			}
			
			//update List.
			if(dirty == true) this.optionAdapter.notifyDataSetChanged();
		}
		catch(Exception ex)
		{
			if(DebugLog.logToFileEnabled) DebugLog.error("MailAccountSetupOptionAccountFragment", "onActivityResult - Exception = " + ex.getMessage(), ex);
		}
	}

	public final void setPushFolders(long[] folders)
	{
		// Folders must be non-null, since the loop below iterates it directly.
		this.pushFolderIds = folders;
		this.pushFolderList.clear();

		for(long ID : folders) {
			this.pushFolderList.add(Long.valueOf(ID));
		}

		String folderName = this.mailboxNameResolver.getDisplayName(0);
		int actionMapCount = folders.length;

		TextSettingsItem item = (TextSettingsItem)findOptionItem(2);
		if(actionMapCount > 0)
		{
			// For 3 folders this yields the name returned for 0 followed by " + 3"; with none it
			// is that name alone.
			item.text = String.format("%s + %d", folderName, actionMapCount);
		}
		else
		{
			item.text = folderName;
		}

		// Since normalizing maps everything except -2 and -1 to -5, the database work below runs
		// for any interval other than -1.
		int afterSyncInterval = MailAccountSetupOptionAccountFragment.normalizeSyncInterval(this.account.syncInterval);

		if(afterSyncInterval == -2 || afterSyncInterval == -5)
		{
			try
			{
				ContentResolver resolver = this.activity.getContentResolver();
				long account = this.account.id;
				ArrayList mailFolder =  this.pushFolderList;

				ContentValues cv = null;
				cv = new ContentValues();
				cv.put("syncInterval", Integer.valueOf(-1));

				// Resets to -1 every mailbox of this account whose syncInterval equals the
				// normalized value and whose type is not 0. This must run before the batch below,
				// or it would clear the intervals just given to the chosen folders.
				String filter = String.format("accountKey=? AND syncInterval IN ( %d ) AND type NOT IN ( %d )", 
					afterSyncInterval, 0);
				String[] filterArgs = { Long.toString(account) };

				resolver.update(Mailbox.CONTENT_URI, cv, filter, filterArgs);

				if(!mailFolder.isEmpty())
				{
					ArrayList ops = new ArrayList();
					
					if(DebugLog.logToFileEnabled)
					{
						StringBuilder sb = new StringBuilder();
						sb.append("updateFolderCheckInterval - Upate ApplyPatch, resultFolder Is NULL, mPushFolderList Count=[").append(this.pushFolderList.size()).append("]");
						DebugLog.getPendingLogCount(); 
					}

					Iterator folderID = mailFolder.iterator();
					// Each chosen folder gets the normalized interval, and all of these are
					// applied as one batch.
					while(folderID.hasNext())
					{
						long mailFolderId = ((Long)folderID.next()).longValue();

						ContentValues cv2 = new ContentValues();

						cv2.put("syncInterval", Integer.valueOf(afterSyncInterval));
						ops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailFolderId)).withValues(cv2).build());
					}

					resolver.applyBatch("com.zendato.email.lite.blue.provider", ops);
				}
			}
			catch(Exception ex)
			{
				if(DebugLog.logToFileEnabled) DebugLog.error("MailAccountSetupOptionAccountFragment", "updateFolderCheckInterval - Exception=[" + ex.getMessage(), ex);
			}
		}

		// Runs even when the database update failed or was skipped, so the label change always
		// shows.
		this.optionAdapter.notifyDataSetChanged();
	}

	public final void onTrashMailboxPicked(FolderItem parcel)
	{
		// Forwards the picked folder's id and name to the matching setter, as do the three
		// handlers below.
		setTrashFolder(parcel.id, parcel.displayName);
	}
	
	public final void onSentMailboxPicked(FolderItem parcel)
	{
		setSentFolder(parcel.id, parcel.displayName);
	}
	
	public final void onDraftsMailboxPicked(FolderItem parcel)
	{
		setDraftsFolder(parcel.id, parcel.displayName);
	}
	
	public final void onJunkMailboxPicked(FolderItem parcel)
	{
		setJunkFolder(parcel.id, parcel.displayName);
	}
	
	//special folder
	private void setTrashFolder(long folderID, String displayName)
	{
		// The label is always the trash string. The detail is replaced only for a non-empty name,
		// so an empty name keeps the previous detail. Type 4 is then given to this folder.
		TextSettingsItem item = (TextSettingsItem)findOptionItem(3);
		
		if(!TextUtils.isEmpty(displayName))
		{
			item.text = this.getString(R.string.account_settings_mailbox_name_display_trash);
			item.detailText = displayName;
		}
		else
		{
			item.text = this.getString(R.string.account_settings_mailbox_name_display_trash);
		}
		
		long accountID = this.account.id;
		int value = 4;
		this.updateFolderType(folderID, value);
		
		this.optionAdapter.notifyDataSetChanged();
	}

	private void setSentFolder(long folderID, String displayName)
	{
		// Item 4, given type 1; same label and detail rule as the trash folder.
		TextSettingsItem item = (TextSettingsItem)findOptionItem(4);
		
		if(!TextUtils.isEmpty(displayName))
		{
			item.text = this.getString(R.string.account_settings_mailbox_name_display_sent);
			item.detailText = displayName;
		}
		else
		{
			item.text = this.getString(R.string.account_settings_mailbox_name_display_sent);
		}
		
		long accountID = this.account.id;
		int value = 1;
		
		this.updateFolderType(folderID, value);
		
		this.optionAdapter.notifyDataSetChanged();
	}

	private void setDraftsFolder(long folderID, String displayName)
	{
		// Item 5, given type 3; same label and detail rule as the trash folder.
		TextSettingsItem item = (TextSettingsItem)findOptionItem(5);
		
		if(!TextUtils.isEmpty(displayName))
		{
			item.text = this.getString(R.string.account_settings_mailbox_name_display_drafts);
			item.detailText = displayName;
		}
		else
		{
			item.text = this.getString(R.string.account_settings_mailbox_name_display_drafts);
		}
		
		long accountID = this.account.id;
		int value = 3;

		this.updateFolderType(folderID, value);
		
		this.optionAdapter.notifyDataSetChanged();
	}

	private void setJunkFolder(long folderID, String displayName)
	{
		// Item 6, given type 5; same label and detail rule as the trash folder.
		TextSettingsItem item = (TextSettingsItem)findOptionItem(6);
		
		if(!TextUtils.isEmpty(displayName))
		{
			item.text = this.getString(R.string.account_settings_mailbox_name_display_junk);
			item.detailText = displayName;
		}
		else
		{
			item.text = this.getString(R.string.account_settings_mailbox_name_display_junk);
		}
		
		long accountID = this.account.id;
		int value = 5;

		this.updateFolderType(folderID, value);
		
		this.optionAdapter.notifyDataSetChanged();
	}

	public final void setRingtone(String ringtoneUri)
	{
		// Holds true when no URI was given; that case takes the silent branch.
		boolean successful = TextUtils.isEmpty(ringtoneUri) ? true : false;
		
		if(!successful)
		{
			// If the URI resolves to no ringtone, the silent label is shown but the URI is still
			// stored. The account change here is only in memory.
			Ringtone ringtone = RingtoneManager.getRingtone(this.activity, Uri.parse(ringtoneUri));
			String title = null;
			
			if(ringtone != null)
			{
				title = ringtone.getTitle(this.activity);
			}
			else
			{
				title = this.getString(R.string.account_settings_ringtone_silent);
			}

			TextSettingsItem item = (TextSettingsItem)findOptionItem(8);
			
			item.detailText = title;
			item.summaryText = ringtoneUri;
			this.account.ringtoneUri = ringtoneUri;
		}
		else
		{
			// No ringtone has been picked, so the item shows silent.
			TextSettingsItem item = (TextSettingsItem)findOptionItem(8);
			
			item.detailText = this.getString(R.string.account_settings_ringtone_silent);
			item.summaryText = "";
			this.account.ringtoneUri = "";
		}
		
		this.optionAdapter.notifyDataSetChanged();
	}

	public final void setSignature(String signatureText)
	{
		this.account.signature = signatureText;

		if(DebugLog.logToFileEnabled) DebugLog.info("MailAccountSetupOptionAccountFragment", "setSignature - signatue=" + signatureText);

		// Clears the view first, then posts the real load to the view's queue. It needs
		// signatureView, which onCreateView creates only when mode is not 0.
		this.signatureView.loadData("", "text/html", "utf-8");
		this.signatureView.post(new SignatureLoader(this, signatureText));
	}
	
	public final void applyTheme(int colorType)
	{
		// Persists the colour, switches ThemeManager, then restyles the title bar so the new
		// theme's resources are picked up.
		TextSettingsItem item = (TextSettingsItem)findOptionItem(20);
		item.detailText = "";
		
        SharedPreferences.Editor edit = this.preferences.getEditor();
        this.preferences.setThemeColor(edit, colorType);
        AppSettings.commitOrApply(edit);
        ThemeManager.setTheme(colorType);
        
        this.styleTitleBar(this.rootView);
        this.optionAdapter.notifyDataSetChanged();
	}
	
	public final void setCallback(AccountSetupOptionCallbacks callbacks)
	{
		this.callback = callbacks;
	}
	
	/**
	 * For -2 it reads the sync mailboxes, and for any interval that normalizes to -5 (for example
	 * 15) the polling ones. From each row where column 5 is non-zero it adds column 0 to
	 * forceSyncFolders. It returns false for -1 or on any exception, and the cursor is closed in
	 * every case.
	 */
	boolean loadSyncFolders(int syncInterval, ArrayList forceSyncFolders)
	{ 
        Cursor cursor  = null;
        
        try
        {
    		// The results go to the caller's list, not to this one, which is only emptied.
    		this.pushFolderList.clear();
    		
        	if(syncInterval == -2)
        	{
    			cursor = this.mailProvider.getSyncMailboxesCursor(this.account.id);
        		
        		if(cursor != null && cursor.moveToFirst())
        		{
        			do
        			{
        				if(cursor.getInt(5) != 0)
        				{
        					forceSyncFolders.add(cursor.getLong(0));
        				}
        			}
        			while(cursor.moveToNext());            		
        		}
        	}
        	else if(normalizeSyncInterval(syncInterval) == -5)
        	{
    			cursor = this.mailProvider.getPollingMailboxesCursor(this.account.id);

        		if(cursor != null && cursor.moveToFirst())
        		{
        			do
        			{
        				if(cursor.getInt(5) != 0)
        				{
        					forceSyncFolders.add(cursor.getLong(0));
        				}
        			}
        			while(cursor.moveToNext());            		
        		}
        	}
        	else
        	{
        		return false;
        	}
        }
        catch(Exception ex)
        {
    		if(DebugLog.logToFileEnabled) DebugLog.error("MailAccountSetupOptionAccountFragment", "loadSyncFolders - Exception=[" + ex.getMessage() + "]", ex);
    		
    		return false;
        }
        finally
        {
        	if(cursor != null) cursor.close();
        }
        
        return true;
	}
	
	// Resets other mailboxes of this type to 7, then gives the type to the chosen mailbox.
	private void updateFolderType(long id, int type)
	{
		try
		{
			ContentResolver resolver = this.activity.getContentResolver();

			long account = this.account.id;
			
			// Every mailbox of this account that already has the type is set to 7, and the chosen
			// mailbox is given the type last in the same batch. So it ends with the type even if
			// it was among those reset.
			ArrayList forceSyncFolders = this.mailProvider.getMailboxIdsByType(account, type);

			ArrayList ops = new ArrayList();
			Iterator localIterator = forceSyncFolders.iterator();

			while(localIterator.hasNext())
			{
				long mailFolderId = ((Long)localIterator.next()).longValue();

				ContentValues cv2 = new ContentValues();
					cv2.put("type", Integer.valueOf(7));
					ops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailFolderId)).withValues(cv2).build());
			}

			ContentValues cv = new ContentValues();
				cv.put("type", Integer.valueOf(type));
			// This op is always added, so the batch is never empty here and the change
			// notification follows every successful apply. An id of -1 from a missing extra is
			// sent as is.
			ops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(Mailbox.CONTENT_URI, id)).withValues(cv).build());

			if(!ops.isEmpty())
			{
				resolver.applyBatch("com.zendato.email.lite.blue.provider", ops);
				MailingController.notifyMailboxesChanged(account);
			}
		}
		catch(Exception ex)
		{
			if(DebugLog.logToFileEnabled) DebugLog.error("MailAccountSetupOptionAccountFragment", "updateFolderType - Exception=" + ex.getMessage(), ex);
		}
	}
	
	@Override
	public final int getLayoutId()
	{
		return 9;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The arguments must come from newInstance; without the bundle entry, bundleData is null
		// and the next line throws.
		this.activity = this.getActivity();

		Bundle args = this.getArguments();
		
		BundleSetupAccountOption bundleData = (BundleSetupAccountOption)(args.getParcelable("BUNDLE.SETUP_ACCOUNT_OPTION"));

		this.account = bundleData.account;
		this.mode = bundleData.mode;

		this.mailboxNameResolver = MailboxNameResolver.getInstance(this.activity);
		
		this.preferences = AppSettings.getInstance(this.activity);

		this.mailboxManager = ControllerProvider.getController(this.activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.layoutInflater = inflater;

		View layout = inflater.inflate(R.layout.mail_account_setup_account_option_fragment, container, false);
		
		this.rootView = layout;
		
		this.titleText9 = (TextView)ViewLookup.findView(layout, R.id.text_title_name);
		this.leftButton = (TextView)ViewLookup.findView(layout, R.id.btn_title_left);
		this.rightButton = (TextView)ViewLookup.findView(layout, R.id.btn_title_right);
		
		this.leftButton.setOnClickListener(this.clickListener);
		this.rightButton.setOnClickListener(this.clickListener);
		
		View titleViewLeft = ViewLookup.findView(layout, R.id.title_view_left);
		View titleViewRight = ViewLookup.findView(layout, R.id.title_view_right);
		titleViewLeft.setOnClickListener(this.clickListener);
		titleViewRight.setOnClickListener(this.clickListener);
		
		this.optionList = (MailListView)ViewLookup.findView(layout, R.id.option_list);
		this.optionList.setDivider(null);
		
		int mode = this.mode;
		
		this.titleText9.setText(this.titleText);
		
		// The left button is shown only with a subtitle, and in mode 0 it is then disabled at once
		// below.
		if(!TextUtils.isEmpty(this.subtitleText))
		{
			this.leftButton.setVisibility(View.VISIBLE);
			this.leftButton.setText(this.subtitleText);
			this.leftButton.setEnabled(true);
		}
		else
		{
			this.leftButton.setVisibility(View.INVISIBLE);
		}
		
		if(mode == 0)
		{
			this.leftButton.setEnabled(false);
			
			this.rightButton.setVisibility(View.VISIBLE);
			this.rightButton.setText(this.backText);
			this.rightButton.setEnabled(true);
		}
		else
		{
			this.rightButton.setVisibility(View.INVISIBLE);
		}
		
		if(this.mode == 0)
		{
			// Mode 0 gets empty spacer rows on both ends and the first load task.
			View headerView = inflater.inflate(R.layout.cell_empty_list_item, null);
			View footerView = inflater.inflate(R.layout.cell_empty_list_item, null);
			
			this.optionList.addHeaderView(headerView);
			this.optionList.addFooterView(footerView);
			
			AccountOptionsLoadTask task = new AccountOptionsLoadTask(this, (byte) 0);
			task.execute();
		}
		else
		{
			// Other modes get a footer holding the signature preview and the delete button, and
			// the second load task.
			View headerView = inflater.inflate(R.layout.cell_empty_list_item, null);
			View footerView = inflater.inflate(R.layout.cell_account_option_delete_button, null);
			View signatureAction = ViewLookup.findView(footerView, R.id.btn_signature_editor);
			this.signatureView = (WebView)ViewLookup.findView(footerView, R.id.webview_signature);
			
			// No cache, JavaScript off, images loaded automatically. Together with the disabled,
			// unfocusable view and the touch listener, the signature is display only.
			WebSettings settings = this.signatureView.getSettings();
			
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			settings.setBlockNetworkLoads(false);
			settings.setLoadsImagesAutomatically(true);
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			settings.setJavaScriptEnabled(false);
			
			this.signatureView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			this.signatureView.setClickable(false);
			this.signatureView.setLongClickable(false);
			this.signatureView.setFocusable(false);
			this.signatureView.setFocusableInTouchMode(false);
			this.signatureView.setHorizontalScrollBarEnabled(false);
			this.signatureView.setVerticalScrollBarEnabled(false);
			this.signatureView.setEnabled(false);
			this.signatureView.setOnTouchListener(new TouchBlocker(this));
			
			// Must follow the WebView setup above, because setSignature loads into signatureView.
			this.setSignature(this.account.signature);
			
			signatureAction.setOnClickListener(this.clickListener);
			this.accountDisplayName = this.account.displayName;
			
			TextView signatureTitle = (TextView)ViewLookup.findView(footerView, R.id.text_signature_title);
			
			signatureTitle.setText(R.string.account_settings_signature_label);

			Button deleteButton = (Button)ViewLookup.findView(footerView, R.id.btn_account_delete);

			deleteButton.setText(R.string.account_delete_dlg_title);
			deleteButton.setOnClickListener(this.clickListener);

			this.optionList.addHeaderView(headerView);
			this.optionList.addFooterView(footerView);

			AccountOptionsLoadTask2 task = new AccountOptionsLoadTask2(this, (byte) 0);
			task.execute();
		}
		
		this.optionList.setOnItemClickListener(this.itemClickListener);
		this.optionList.setOnItemLongClickListener(this.itemLongClickListener);
		
		// Styles after the title views are found, since styleTitleBar uses them.
		this.styleTitleBar(layout);
		
		return layout;
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		
		// Saving on teardown happens only in mode 1, so mode 0 and other values never start the
		// update task.
		if(this.folderTask == null && this.mode == 1)
		{
			new AccountUpdateTask(this, (byte) 0).execute();
		}

		if(popup != null)
		{
			popup.cancel();
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if(this.signatureView != null)
		{
			// The WebView is destroyed and the field cleared, so later setSignature calls would
			// fail. The list's adapter is detached as well.
			this.signatureView.destroy();
			this.signatureView = null;
		}
		
		if(this.optionList != null)
		{
			this.optionList.setAdapter(null);
		}
	}
	
	@Override
	public final boolean canRefresh()
	{
		// No refresh while in the setup flow.
		return this.mode != 0;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Cancelled or failed results are ignored. Each request code is routed to one setter with
		// its extras, and missing long extras default to -1.
		if(resultCode == Activity.RESULT_OK)
		{
			switch(requestCode)
			{
				case 2: updateAccount((EmailContent.Account)intent.getParcelableExtra("com.zendato.eggmail_ACCOUNT")); break;
	
				case 5: setTrashFolder(intent.getLongExtra("com.zendato.email.MAILBOX_ID", -1), intent.getStringExtra("com.zendato.email.DISPLAY_NAME")); break;
				case 6: setSentFolder(intent.getLongExtra("com.zendato.email.MAILBOX_ID", -1), intent.getStringExtra("com.zendato.email.DISPLAY_NAME")); break;
				case 7: setDraftsFolder(intent.getLongExtra("com.zendato.email.MAILBOX_ID", -1), intent.getStringExtra("com.zendato.email.DISPLAY_NAME")); break;
				case 8: setJunkFolder(intent.getLongExtra("com.zendato.email.MAILBOX_ID", -1), intent.getStringExtra("com.zendato.email.DISPLAY_NAME")); break;
				
				case 4: setPushFolders(intent.getLongArrayExtra("com.zendato.email.PUSH_FOLDER_LIST")); break;
			
				case 11: setSignature(intent.getStringExtra("com.zendato.email.SIGNATURE")); break;
				case 12: setRingtone(intent.getStringExtra("com.zendato.eggmail.RINGTONE_PATH")); break;
				case 14:
				{
					// The standard ringtone picker; a null URI means silent and ends in the empty
					// branch of setRingtone.
					Uri uri = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
					String ringtoneUri = (uri == null) ? null : uri.toString();
					
					setRingtone(ringtoneUri);
					break;
				}
				
				case 17: applyTheme(intent.getIntExtra("com.zendato.email.THEME", 0)); break;
			}
		}
	}
	
	SettingsItem findOptionItem(int pref)
	{
			// Linear search returning the first item whose actionId matches, or null. Callers cast
			// the result, so an item of another type throws ClassCastException.
			Iterator it = this.optionItems.iterator();
			SettingsItem item;

			while(it.hasNext())
			{
				item = (SettingsItem)(it.next());
				
				if(item.actionId == pref)
				{
					return item;
				}
			}

		return null;
	}
	
	@Override
    protected final void onToggleButtonChanged(int preference, ToggleButton view)
    {
    	// The item's checked state is updated before the switch, so the list matches the toggle
    	// for every id. Changes to flags here only touch the in-memory account.
    	CheckSettingsItem item = (CheckSettingsItem)findOptionItem(preference);
		item.checked = view.isChecked();

		// The flag toggles set or clear a single bit and leave the other flags alone; 13 sets the
		// default account. The ids 17 to 19 write app-wide preferences, not account fields.
		switch(preference)
		{
			case 10:
				// Example: flags 0x0081 with id 12 unchecked become 0x0001.
				if(view.isChecked()) this.account.flags |= 0x0001;
				else this.account.flags &= ~0x0001;
				break;
			
			case 12:
				if(view.isChecked()) this.account.flags |= 0x0080;
				else this.account.flags &= ~0x0080;
				break;
			
			case 11:
				if(view.isChecked()) this.account.flags |= 0x0100;
				else this.account.flags &= ~0x0100;
				break;
			
        	case 13:
        		this.account.isDefault = view.isChecked();
        		break;
        	
			case 17:
			{
				SharedPreferences.Editor editor = this.preferences.getEditor();
				this.preferences.setThreadGroupMessage(editor, view.isChecked());
				AppSettings.commitOrApply(editor);
            	break;
			}
			
			case 18:
			{
				SharedPreferences.Editor editor = this.preferences.getEditor();
				this.preferences.setMessageShowImage(editor, view.isChecked());
				AppSettings.commitOrApply(editor);
				break;
			}
			case 19:
			{
				SharedPreferences.Editor editor = this.preferences.getEditor();
				this.preferences.setMessageFitScreen(editor, view.isChecked());
				AppSettings.commitOrApply(editor);
				break;
			}
		}
    }
	
	private void styleTitleBar(View view)
	{
		// Every resource goes through ThemeManager.getResource, so the current theme's variant is
		// used. This runs when the view is created and again from applyTheme.
		View titleBar = ViewLookup.findView(view, R.id.layout_title_bar);
		titleBar.setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_background));
		
		Context context = view.getContext();
		Resources resources = view.getResources();
		
		this.titleText9.setTextColor(resources.getColorStateList(ThemeManager.getResource(R.color.title_bar_title_color)));
        this.leftButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
        this.rightButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
        
        ThemeManager.alignTextLeft(this.leftButton);
        ThemeManager.alignTextRight(this.rightButton);
        
        this.leftButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_back_selector));
        this.rightButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_normal_selector));
	}
}
