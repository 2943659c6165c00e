/*
 * Builds the account setup screen: a title bar with previous and next buttons, a POP3/IMAP tab
 * strip, and four text fields for user name, address, password and account label. newInstance
 * packs the action string into the arguments bundle, and onCreateView reads it back to pick a
 * mode. The manual action shows the protocol tabs, while any other action is looked up as a preset
 * provider whose label may prefill the label field. Clicks and text edits go to listener objects
 * built around this fragment, and the static helpers act on a passed fragment's fields. The next
 * button and the finished flag are kept equal by updateNextButton.
 */
package com.zendato.email.lite.blue.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailFragment;
import com.zendato.email.lite.blue.activity.layout.BundleSetupAccount;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.provider.AccountInfo;
import com.zendato.email.lite.blue.provider.AccountProvider;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.util.KeyboardUtils;
import com.zendato.email.lite.blue.util.Utility;
import com.zendato.email.lite.blue.view.BoxDialog;

import java.net.URI;

public class MailAccountSetupAccountFragment extends MailFragment {
  AccountProvider accountStore = new AccountProvider();
  
  LinearLayout protocolTabs = null;
  TextView  pop3Tab = null;
  TextView  imapTab = null;
  
  EditText userNameField = null;
  EditText emailField = null;
  EditText passwordField = null;
  EditText labelField = null;
  /**
   * Shared data set from getInstance, used here only to check whether a provider's label is
   * already used as an account name.
   */
  EmailDataSet providerSettings = EmailDataSet.getInstance();
  private String action = null;
  /**
   * Set only in preset mode when the provider lookup succeeds; stays null in manual mode or when
   * no provider matches.
   */
  AccountInfo accountInfo = null;
  
  /**
   * Chooses which tab gets the enabled background in onCreateView: 0 paints POP3 as selected, 1
   * paints IMAP, and any other value leaves the layout's own backgrounds.
   */
  int tabIndex = 0;
  
  // 0: preset provider, 2: manual setup
  int mode = 2;
  
  BoxDialog setupView = null;
  private TextView titleView;
  private TextView leftButton;
  TextView rightButton;

  /**
   * Controller fetched in onCreate from the hosting activity.
   */
  MailingController account = null;
  Activity activity = null;
  
  
  /**
   * The action must be non-null, since it is compared with equals before anything else; the manual
   * action gets the account type title from resources and every other action uses the caller's
   * title.
   */
  static public MailAccountSetupAccountFragment newInstance(Context context, String title, String action ) {
    Resources r = context.getResources();
    MailAccountSetupAccountFragment fragment = new MailAccountSetupAccountFragment();
    if( action.equals( "com.zendato.eggmail.Manual" ) == true ){
      fragment.titleText = r.getString(R.string.account_setup_account_type_title);
    }else{
      fragment.titleText = title;
    }
    // The left button shows subtitleText and the right button shows backText, so these labels read
    // previous and next rather than what the field names suggest.
    fragment.subtitleText = r.getString(R.string.previous_action);
    fragment.backText = r.getString(R.string.next_action);
    fragment.inSetup = true;
    fragment.loading = true;
    fragment.dirty = true;
    // Starting with finished false makes onCreateView create the next button disabled.
    fragment.finished = false;
    Bundle args = new Bundle();
    // The key must match the one read in onCreateView, or getParcelable there returns null and
    // reading its action fails.
    args.putParcelable("BUNDLE.SETUP_ACCOUNT", new BundleSetupAccount(action));
    fragment.setArguments(args);
    return fragment;
  };
  
  AccountSetupCallback2 listener = null;
  
  public void setListener( AccountSetupCallback2 listener ){
    this.listener = listener;
  }
  
  @Override
  public final int getLayoutId() {
    return 7;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The activity and controller are captured here because onCreate runs before onCreateView.
    this.activity = getActivity();
    this.account = ControllerProvider.getController( this.activity );
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Requires arguments set by newInstance; a fragment built another way has no bundle to read.
    BundleSetupAccount bundle = getArguments().getParcelable("BUNDLE.SETUP_ACCOUNT");
    this.action = bundle.action;
    
    // For example, the manual action gives mode 2 and shows the protocol tabs, while any other
    // action string gives mode 0 and is treated as a provider id.
    if( this.action.equals("com.zendato.eggmail.Manual")){
      this.mode = 2;
    }else{
      this.mode = 0;
    }
    
    View view = inflater.inflate(R.layout.mail_account_setup_account_fragment, container, false);
    this.titleView = (TextView)ViewLookup.findView(view, R.id.text_title_name);
    this.leftButton = (TextView)ViewLookup.findView(view, R.id.btn_title_left);
    this.rightButton = (TextView)ViewLookup.findView(view, R.id.btn_title_right);
    
    // One click listener serves both title buttons.
    this.leftButton.setOnClickListener( this.navClickListener );
    this.rightButton.setOnClickListener( this.navClickListener );
    
    this.titleView.setText(this.titleText);
    this.leftButton.setVisibility(View.VISIBLE);
    this.leftButton.setText(this.subtitleText);
    this.leftButton.setEnabled(true);
    this.rightButton.setVisibility(View.VISIBLE);
    this.rightButton.setText(this.backText);
    // Restores the next button from finished, so a recreated view keeps whether all fields were
    // filled.
    this.rightButton.setEnabled(this.finished);
    
    this.protocolTabs = (LinearLayout)ViewLookup.findView(view, R.id.layout_tab_protocol);
    this.pop3Tab = (TextView)ViewLookup.findView(view, R.id.btn_tab_pop3);
    this.imapTab = (TextView)ViewLookup.findView(view, R.id.btn_tab_imap);

    this.pop3Tab.setText("POP3");
    this.imapTab.setText("IMAP");
    
    this.pop3Tab.setOnClickListener(this.tabClickListener);
    this.imapTab.setOnClickListener(this.tabClickListener);
    
    TextView textUserName = (TextView)ViewLookup.findView(view, R.id.text_user_name);
    TextView textUserEmail = (TextView)ViewLookup.findView(view, R.id.text_user_address);
    TextView textUserPassword = (TextView)ViewLookup.findView(view, R.id.text_user_password);
    TextView textUserAccountName = (TextView)ViewLookup.findView(view, R.id.text_user_label);
    
    textUserName.setText( R.string.account_settings_name_label );
    textUserEmail.setText( R.string.account_setup_basics_email );
    textUserPassword.setText( R.string.account_setup_basics_password_hint );
    textUserAccountName.setText( R.string.account_setup_names_account_name_label );
    
    this.userNameField = (EditText)ViewLookup.findView( view, R.id.edit_user_name );
    this.emailField = (EditText)ViewLookup.findView( view, R.id.edit_user_address );
    this.passwordField = (EditText)ViewLookup.findView( view, R.id.edit_user_password );
    this.labelField = (EditText)ViewLookup.findView( view, R.id.edit_user_label );
    
    this.userNameField.setHint( R.string.account_setup_names_user_name_label_hint );
    this.emailField.setHint( R.string.account_setup_basics_email_hint );
    this.passwordField.setHint( R.string.account_setup_basics_password_hint );
    this.labelField.setHint( R.string.account_setup_names_account_name_label_hint );
    
    // One watcher instance is shared by all four fields.
    this.userNameField.addTextChangedListener(this.fieldWatcher);
    this.emailField.addTextChangedListener(this.fieldWatcher);
    this.passwordField.addTextChangedListener(this.fieldWatcher);
    this.labelField.addTextChangedListener(this.fieldWatcher);
    
    // Runs the configuration handler once with the current configuration, so view creation and
    // later rotations go through the same code.
    onConfigurationChanged(getResources().getConfiguration());
    
    AccountInfo info = null;
    switch( this.mode ){
    case 0:
      // If no provider matches, the label stays empty, accountInfo stays null and the protocol
      // tabs keep their layout visibility.
      info = AccountProvider.findProviderById(activity, this.action);
      if( info != null ){
        // The provider label is reused only when no existing account already has it; otherwise the
        // field is cleared so the user must enter another label.
        if( this.providerSettings.isAccountNameTaken(info.label) == false ){
          this.labelField.setText( info.label );
        }else{
          this.labelField.setText("");
        }
        this.accountInfo = info;
      }
      break;
    default:
      // Only manual setup shows the protocol tabs; preset mode leaves them as the layout defines.
      this.protocolTabs.setVisibility(View.VISIBLE);
      break;
    };
    
    View titleBar = (View) ViewLookup.findView(view, R.id.layout_title_bar);
    // Every drawable, color and style below goes through ThemeManager.getResource, so the active
    // theme decides the title bar and tab look.
    titleBar.setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_background));
    
    Context context = view.getContext();
    Resources r = view.getResources();

    this.titleView.setTextColor(r.getColorStateList(ThemeManager.getResource(R.color.title_bar_title_color)));
    this.leftButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
    this.rightButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
    
    ThemeManager.alignTextLeft(this.leftButton);
    ThemeManager.alignTextRight(this.rightButton);
    
    this.leftButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_back_selector));
    this.rightButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_normal_selector));

    this.pop3Tab.setTextAppearance(context, ThemeManager.getResource(R.style.TabButtonText));
    this.imapTab.setTextAppearance(context, ThemeManager.getResource(R.style.TabButtonText));
    if( this.tabIndex == 0 ){
      this.pop3Tab.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_tab_enable));
      this.imapTab.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_tab_disable));
    }else if( this.tabIndex == 1 ){
      this.pop3Tab.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_tab_disable));
      this.imapTab.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_tab_enable));
    }
    // Disables the selected tab, so clicking it again does nothing; index 0 disables POP3 and
    // enables IMAP.
    updateProtocolTabs(this.tabIndex);
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    
    boolean isLandscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    
  }

  // Enables the next button only when every input field is filled in.
  static void updateNextButton(MailAccountSetupAccountFragment fragment) {
    boolean allFilled;
    if( Utility.hasText(fragment.userNameField) && Utility.hasText(fragment.emailField)
        && Utility.hasText(fragment.passwordField) && Utility.hasText(fragment.labelField) ){
      allFilled = true;
    }else{
      allFilled = false;
    }
    // The button state and finished are written together, so onCreateView can rebuild the button
    // from finished alone.
    fragment.rightButton.setEnabled(allFilled);
    fragment.finished = allFilled;
  }

  // Hides the soft keyboard for whichever input field currently has it.
  static void hideSoftKeyboard(MailAccountSetupAccountFragment fragment, Context context) {
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    // The check without an argument asks whether any view is active; then the first field in this
    // order that owns the keyboard is hidden and the rest are skipped.
    if( imm.isActive() ){
      if( imm.isActive(fragment.userNameField) ){
        KeyboardUtils.hideKeyboard(context, fragment.userNameField);
      }else if( imm.isActive(fragment.emailField) ){
        KeyboardUtils.hideKeyboard(context, fragment.emailField);
      }else if( imm.isActive(fragment.passwordField) ){
        KeyboardUtils.hideKeyboard(context, fragment.passwordField);
      }else if( imm.isActive(fragment.labelField) ){
        KeyboardUtils.hideKeyboard(context, fragment.labelField);
      }
    }
  }

  static boolean isPop3Uri(URI uri) {
    if( uri != null ){
      String scheme = uri.getScheme();
      if( !TextUtils.isEmpty(scheme) && scheme.startsWith("pop3") ){
        return true;
      }
    }
    return false;
  }

  /**
   * Static entry point for the tab listener; it only changes which tab is enabled and does not
   * touch tabIndex or the tab backgrounds.
   */
  static void selectProtocolTab(MailAccountSetupAccountFragment fragment, int tabIndex) {
    fragment.updateProtocolTabs(tabIndex);
  }

  private void updateProtocolTabs(int tabIndex ){
    // Any index other than 0 is treated as IMAP.
    if( tabIndex == 0 ){
      this.pop3Tab.setEnabled(false);
      this.imapTab.setEnabled(true);
    }else{
      this.pop3Tab.setEnabled(true);
      this.imapTab.setEnabled(false);
    }
  }
  
  /**
   * These listeners are created when the fragment is constructed and hold a reference to it, so
   * they already exist when onCreateView attaches them.
   */
  private View.OnClickListener navClickListener = new AccountSetupClickListener(this);
  
  private View.OnClickListener tabClickListener = new ProtocolTabClickListener(this);

  private TextWatcher fieldWatcher = new AccountFieldWatcher(this);

}
