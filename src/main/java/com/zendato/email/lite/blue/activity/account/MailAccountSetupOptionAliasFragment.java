/*
 * Lists the aliases saved for an account and swaps the list for an editor panel to add or change
 * one. onCreate reads every alias row for the id in the arguments into aliases, and
 * onActivityCreated binds that list to the view. The field step tracks the panel: 0 shows the
 * list, 2 edits an existing alias and shows the delete button, and any other non-zero value starts
 * a blank alias. canRefresh returns to step 0 instead of leaving the screen. The static helpers
 * are called by listener objects built with this fragment, and two of them validate the editor
 * fields before handing currentAlias to AliasCreateTask or AliasUpdateTask.
 */
package com.zendato.email.lite.blue.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailFragment;
import com.zendato.email.lite.blue.activity.layout.BundleSetupAccountOptionAlias;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.adapter.ItemListAdapter;
import com.zendato.email.lite.blue.adapter.ItemViewFactory;
import com.zendato.email.lite.blue.mail.EmailAddress;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.util.KeyboardUtils;
import com.zendato.email.lite.blue.view.MailListView;

import java.util.ArrayList;

public class MailAccountSetupOptionAliasFragment extends MailFragment {

	AliasFragmentListener		listener;
	MailListView				aliasList		= null;
	ItemListAdapter				listAdapter		= null;
	View						editorLayout	= null;
	EditText displayNameEdit = null;
	EditText aliasEdit = null;
	EditText replyToEdit = null;
	WebView signatureView = null;
	private Button editSignatureButton = null;
	private Button deleteButton = null;
	
	private EmailDataSet provider = EmailDataSet.getInstance();
	Activity					activity		= null;
	/**
	 * Receives the account id from the arguments, and that id is the key used to query the alias
	 * rows.
	 */
	long						aliasId			= -1;
	/**
	 * Changes only through goToStep, which updates it after starting the panel switch.
	 */
	int							step			= 0;
	ArrayList<AliasEntry>		aliases			= new ArrayList<AliasEntry>();

	TextView leftButton;
	TextView rightButton;
	TextView titleView;

	private View.OnClickListener		clickListener		= new AliasTitleBarClickListener(this);
	/**
	 * Points to the alias being edited. It is replaced by a fresh entry for a new alias, or by the
	 * chosen list entry in editAlias.
	 */
	public AliasEntry			currentAlias		= null;
	private View.OnClickListener		editorClickListener	= new AliasSignatureClickListener(this);
	private AdapterView.OnItemClickListener	itemClickListener	= new AliasItemClickListener(this);
	LayoutInflater				inflater			= null;
	private ItemViewFactory		adapterListener		= new AliasItemViewBinder(this);

	/**
	 * Does nothing until an alias is open. Otherwise it stores the signature on the entry, blanks
	 * the WebView and posts SignatureHtmlReloader to run later on the view's thread.
	 */
	public final void showSignature( String signature ) {
		if ( currentAlias != null ) {
			currentAlias.signature = signature;
			signatureView.loadData("", "text/html", "utf-8");
			signatureView.post(new SignatureHtmlReloader(this, signature));
		}
	}

	public final void setListener( AliasFragmentListener onHeaderButtonClickListener ) {
		this.listener = onHeaderButtonClickListener;
	}

	@Override
	public final int getLayoutId() {
		return 19;
	}

	/**
	 * subtitleText is set to an empty string inside the block and then replaced by title before
	 * returning, so the left button shows the title. backText comes from the edit_action string.
	 */
	public static MailAccountSetupOptionAliasFragment newInstance( Context context, String title, long accountId ) {
		BundleSetupAccountOptionAlias bundle = new BundleSetupAccountOptionAlias(accountId);

		MailAccountSetupOptionAliasFragment fragment = new MailAccountSetupOptionAliasFragment();
		{
			Resources res = context.getResources();
			fragment.titleText = res.getString(R.string.account_settings_identities_label);;
			fragment.subtitleText = "";

			fragment.inSetup = true;
			fragment.dirty = true;
			fragment.backText = res.getString(R.string.edit_action);
			
			fragment.loading = false;
			fragment.finished = true;
		}

		Bundle args = new Bundle();
		args.putParcelable("BUNDLE.SETUP_ACCOUNT_OPTION_ALIAS", bundle);
		fragment.setArguments(args);
		fragment.subtitleText = title;

		return fragment;
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);

		activity = getActivity();
		Bundle args = getArguments();
		
		BundleSetupAccountOptionAlias bundle = args.getParcelable("BUNDLE.SETUP_ACCOUNT_OPTION_ALIAS");
		// The bundle's accountId goes into aliasId, and that value is used as the account key for
		// the query below.
		this.aliasId = bundle.accountId;

		Cursor c = null;
		try {
			c = provider.getEmailAliasCursorForAccount(this.aliasId);
			// An empty cursor fails moveToFirst and leaves aliases empty. The finally block closes
			// the cursor even if AliasEntry.fromCursor throws.
			if (c != null && c.moveToFirst()) {
				do {
					aliases.add(AliasEntry.fromCursor(c));
				} while (c.moveToNext());
			}
		} finally {
			if (c != null)
				c.close();
		}
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.mail_account_setup_account_option_alias_fragment, container, false);

		titleView = (TextView) ViewLookup.findView(rootView, R.id.text_title_name);
		leftButton = (TextView) ViewLookup.findView(rootView, R.id.btn_title_left);
		rightButton = (TextView) ViewLookup.findView(rootView, R.id.btn_title_right);

		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
		
		titleView.setText(titleText);

		leftButton.setVisibility(View.VISIBLE);
		leftButton.setText(subtitleText);
		leftButton.setEnabled(true);
		
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(backText);
		rightButton.setEnabled(true);

		aliasList = (MailListView) ViewLookup.findView(rootView, R.id.alias_list);
		aliasList.setItemViewFactory(adapterListener);
		aliasList.setOnItemClickListener(itemClickListener);
		
		editorLayout = ViewLookup.findView(rootView, R.id.layout_editor);
		displayNameEdit = (EditText) ViewLookup.findView(editorLayout, R.id.edit_display_name);
		aliasEdit = (EditText) ViewLookup.findView(editorLayout, R.id.edit_alias_address);
		replyToEdit = (EditText) ViewLookup.findView(editorLayout, R.id.edit_replyto_address);
		signatureView = (WebView) ViewLookup.findView(editorLayout, R.id.webview_signature);
		// The signature preview cannot be clicked, focused or scrolled, and JavaScript is turned
		// off below, so it only displays HTML.
		signatureView.setClickable(false);
		signatureView.setLongClickable(false);
		signatureView.setFocusable(false);
		signatureView.setFocusableInTouchMode(false);
		signatureView.setHorizontalScrollBarEnabled(false);
		signatureView.setVerticalScrollBarEnabled(false);
		signatureView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		WebSettings webSettings = signatureView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setBlockNetworkLoads(false);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setJavaScriptEnabled(false);
		
		editSignatureButton = (Button) ViewLookup.findView(editorLayout, R.id.btn_signature_editor);
		// The edit-signature, delete and signature buttons share one listener.
		editSignatureButton.setOnClickListener(editorClickListener);
		
		deleteButton = (Button) ViewLookup.findView(editorLayout, R.id.btn_alias_delete);
		deleteButton.setOnClickListener(editorClickListener);
		
		View button = ViewLookup.findView(editorLayout, R.id.btn_signature);
		button.setOnClickListener(editorClickListener);
		
		// The editor starts hidden to match step 0.
		editorLayout.setVisibility(View.GONE);
		
		View layout = ViewLookup.findView( rootView, R.id.layout_title_bar );
		layout.setBackgroundResource( ThemeManager.getResource( R.drawable.title_bar_background ) );

		Context ctx = rootView.getContext();
		Resources res = rootView.getResources();
		titleView.setTextColor(res.getColorStateList(ThemeManager.getResource(R.color.title_bar_title_color)));
		leftButton.setTextAppearance(ctx, ThemeManager.getResource( R.style.TitleBarButton ) );
		rightButton.setTextAppearance(ctx, ThemeManager.getResource( R.style.TitleBarButton ) );
		
		ThemeManager.alignTextLeft( leftButton );
		ThemeManager.alignTextRight( rightButton );

		leftButton.setBackgroundResource( ThemeManager.getResource( R.drawable.btn_title_back_selector ));
		rightButton.setBackgroundResource( ThemeManager.getResource( R.drawable.btn_title_normal_selector ));

		return rootView;
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated(savedInstanceState);
		
		// The adapter is built from the aliases list that onCreate filled, which has already
		// happened by this point in the lifecycle.
		listAdapter = aliasList.createAdapter(getActivity(), aliases);
		aliasList.setAdapter(listAdapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (aliasList != null) {
			aliasList.setAdapter(null);
		}
		if (listAdapter != null) {
			listAdapter.setItems(null);
		}
	}
	
	@Override
	public final boolean canRefresh() {
		boolean leave;
		if (step != 0) {
			goToStep(0);
			leave = false;
		} else
			leave = true;
		return leave;
	}

	static void moveToStep( MailAccountSetupOptionAliasFragment fragment, int targetStep ) {
		fragment.goToStep(targetStep);
	}

	/**
	 * A call for the current step does nothing. Going back to 0 hides the keyboard for whichever
	 * field holds the input method; when none of the first two does, it hides it for replyToEdit.
	 * The panel switch back is posted with a 100 ms delay while step already reads 0.
	 */
	private void goToStep( int targetStep ) {
		if ( step != targetStep ) {
			if ( targetStep == 0 ) {
				InputMethodManager im = (InputMethodManager) activity.getSystemService( Context.INPUT_METHOD_SERVICE );
				if ( im.isActive() ) {
					if ( im.isActive( displayNameEdit ) )
						KeyboardUtils.hideKeyboard( activity, displayNameEdit );
					else if ( im.isActive( aliasEdit ) )
						KeyboardUtils.hideKeyboard( activity, aliasEdit );
					else
						KeyboardUtils.hideKeyboard( activity, replyToEdit );
				}
				final Runnable switcher = new AliasPanelSwitcher(this);
				editorLayout.postDelayed( switcher, 100 );
			} else {
				// Every non-zero step relabels the title buttons and shows the editor in place of
				// the list.
				leftButton.setText( R.string.previous_action );
				rightButton.setText(getString(R.string.done_action));
				aliasList.setVisibility( View.GONE );
				editorLayout.setVisibility( View.VISIBLE );

				if ( targetStep == 2 ) {
					deleteButton.setVisibility( View.VISIBLE );
				} else {
					// For a new alias the fields and the preview are cleared and currentAlias
					// becomes a fresh entry, so values from an alias edited earlier do not carry
					// over.
					deleteButton.setVisibility( View.GONE );
					displayNameEdit.setText( "" );
					aliasEdit.setText( "" );
					replyToEdit.setText( "" );
					signatureView.loadData( "", "text/html; charset=UTF-8", null );
					signatureView.resumeTimers();
					this.currentAlias = new AliasEntry();
				}
				Animation outAnim = AnimationUtils.loadAnimation( activity, R.anim.slide_to_left );
				Animation inAnim = AnimationUtils.loadAnimation( activity, R.anim.slide_from_right );
				// Both slide animations run for 300 ms.
				outAnim.setDuration( 300 );
				inAnim.setDuration( 300 );
				aliasList.startAnimation( inAnim );
				editorLayout.startAnimation( outAnim );
			}
			step = targetStep;
		}
	}

	// writes the alias only with a display name, a valid address and, if given, a valid reply-to address
	static void saveAlias( MailAccountSetupOptionAliasFragment fragment ) {
		// currentAlias must be non-null here, which holds after goToStep to a non-zero step or
		// after editAlias. For example, a name with a valid address and an empty reply-to passes,
		// but an invalid reply-to means nothing is saved and no message is shown.
		String displayName = fragment.displayNameEdit.getText().toString();
		String address = fragment.aliasEdit.getText().toString();
		String replyTo = fragment.replyToEdit.getText().toString();
		if ( !TextUtils.isEmpty( displayName ) && !TextUtils.isEmpty( address ) && EmailAddress.isValidAddress( address )
				&& ( TextUtils.isEmpty( replyTo ) || EmailAddress.isValidAddress( replyTo ) ) ) {
			fragment.currentAlias.name = displayName;
			fragment.currentAlias.email = address;
			fragment.currentAlias.replyAddress = replyTo;
			// A missing signature is stored as an empty string.
			if ( fragment.currentAlias.signature == null ) {
				fragment.currentAlias.signature = "";
			}
			new AliasCreateTask( fragment, fragment.currentAlias ).execute();
		}
	}

	/**
	 * goToStep(2) runs first so the delete button shows and no blank entry is created; if step is
	 * already 2, only the fields are refilled. currentAlias is then set to the object that was
	 * passed in.
	 */
	static void editAlias( MailAccountSetupOptionAliasFragment fragment, AliasEntry alias ) {
		fragment.goToStep( 2 );
		fragment.displayNameEdit.setText( alias.name );
		fragment.aliasEdit.setText( alias.email );
		fragment.replyToEdit.setText( alias.replyAddress );
		String signature = alias.signature;
		fragment.signatureView.loadData( "", "text/html", "utf-8" );
		fragment.signatureView.post( new SignatureHtmlLoader( fragment, signature ) );
		fragment.currentAlias = alias;
	}

	// same checks as saveAlias, written through its own task
	static void storeAlias( MailAccountSetupOptionAliasFragment fragment ) {
		String displayName = fragment.displayNameEdit.getText().toString();
		String address = fragment.aliasEdit.getText().toString();
		String replyTo = fragment.replyToEdit.getText().toString();
		if ( !TextUtils.isEmpty( displayName ) && !TextUtils.isEmpty( address ) && EmailAddress.isValidAddress( address )
				&& ( TextUtils.isEmpty( replyTo ) || EmailAddress.isValidAddress( replyTo ) ) ) {
			// These assignments change the currentAlias object in place before the update task
			// runs. After editAlias, that object is the entry that was passed in.
			fragment.currentAlias.name = displayName;
			fragment.currentAlias.email = address;
			fragment.currentAlias.replyAddress = replyTo;
			if ( fragment.currentAlias.signature == null ) {
				fragment.currentAlias.signature = "";
			}
			new AliasUpdateTask( fragment, fragment.currentAlias ).execute();
		}
	}
}
