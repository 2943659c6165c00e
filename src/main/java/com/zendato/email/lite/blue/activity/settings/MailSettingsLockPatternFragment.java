/*
 * Shows a lock pattern screen in one of three modes read from the fragment arguments. The mode
 * decides which pattern listener is attached, whether the title and bottom bars show and what the
 * two bottom buttons do. The locked mode fills the screen with the pattern and hides both bars and
 * the menu button, while the other modes add retry and unlock or continue buttons. A background
 * image saved as a URI in AppSettings is shown behind the pattern; request code 2 replaces and
 * saves it, and onDestroy recycles its bitmap.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailFragment;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.ThemeManager;
import com.zendato.email.lite.blue.view.ListDataListener;
import com.zendato.email.lite.blue.view.LockPatternView;

public class MailSettingsLockPatternFragment extends MailFragment {	
	private View titleBarView = null;
	private View bottomBarView = null;

	private TextView titleTextView;	
	private TextView leftButton;
	private TextView rightButton;

	/**
	 * Package-private, unlike the title views, so other classes in this package can use them.
	 */
	TextView statusText;
	TextView bottomLeftButton;
	TextView bottomRightButton;
	private ImageButton menuButton;
	private ImageView backgroundImage;
	
	private View.OnClickListener buttonClickListener;
	LockPatternView patternView;

	// 0 = locked, 1 = sign up, 2 = unlock confirmation
	private int mode = 1;
	int retryCount = 0;
	AppSettings settings = null;
	String pendingPath = null;
	
	PatternResultCallback lockListener = null;
	
	private ListDataListener lockModeListener;
	private ListDataListener unlockModeListener;
	private View.OnClickListener retryClickListener;
	private ListDataListener signupModeListener;
	private View.OnClickListener continueClickListener;
	
	/**
	 * Every listener gets this fragment as a back-reference.
	 */
	public MailSettingsLockPatternFragment() {
		super();
		titleBarView = null;
		bottomBarView = null;
		mode = 1;
		retryCount = 0;
		settings = null;
		pendingPath = null;
		lockListener = null;
		buttonClickListener = new LockButtonClickListener(this);
		lockModeListener = new UnlockPatternListener(this);
		unlockModeListener = new ConfirmPatternListener(this);
		retryClickListener = new ClearPatternClickListener(this);
		signupModeListener = new SignupPatternListener(this);
		continueClickListener = new SignupPatternClickListener(this);
	}
	
	/**
	 * Delegates to the other factory, then sets subtitleText, which makes onCreateView show the
	 * left title button with that text.
	 */
	public static MailSettingsLockPatternFragment newInstance(Context _context, String mTitle, int mode) {
		MailSettingsLockPatternFragment fragment = newInstance(_context, mode);
		fragment.subtitleText = mTitle;
		
		return fragment;
	}	
	
    /**
     * The mode is stored in the arguments Bundle, which Android keeps when it recreates the
     * fragment; inSetup set here is recomputed in onCreateView.
     */
    public static MailSettingsLockPatternFragment newInstance(Context _context, int mode) {
    	MailSettingsLockPatternFragment fragment = new MailSettingsLockPatternFragment();
		fragment.titleText = _context.getResources().getString(R.string.setting_select_screen_lock_title);
		fragment.subtitleText = "";
		fragment.inSetup = true;
		fragment.dirty = true;
		fragment.backText = "";
		fragment.loading = false;
		fragment.finished = true;

    	Bundle bundle = new Bundle();
    	bundle.putInt("MailSettingsLockPatternFragment.EXTRA_LOCK", mode);
    	fragment.setArguments(bundle);    	
    	return fragment;
    }  
    
    public final void setLockListener(PatternResultCallback lockListener){
    	this.lockListener = lockListener;
    }	
    
    @Override
    public final int getLayoutId(){
    	return 24;
    }

    /**
     * Requires arguments, so instances must come from newInstance; a missing key gives 0, the
     * locked mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        mode = extras.getInt("MailSettingsLockPatternFragment.EXTRA_LOCK");
    }   
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.mail_settings_lock_pattern_fragment, container, false);				

        titleBarView = ViewLookup.findView(layout, R.id.layout_title_bar);        
        bottomBarView = ViewLookup.findView(layout, R.id.layout_bottom_bar);

        titleTextView = (TextView) ViewLookup.findView(layout, R.id.text_title_name);        
        leftButton = (TextView) ViewLookup.findView(layout, R.id.btn_title_left);
        rightButton = (TextView) ViewLookup.findView(layout, R.id.btn_title_right);
        leftButton.setOnClickListener(buttonClickListener);
        rightButton.setOnClickListener(buttonClickListener);
        
        titleTextView.setText(titleText);
        
        // inSetup is decided again here from subtitleText and backText, overriding the factory
        // value.
        if(!TextUtils.isEmpty(subtitleText)){
        	leftButton.setVisibility(View.VISIBLE);
        	leftButton.setText(subtitleText);
        	inSetup = true;
        }  else {
        	leftButton.setVisibility(View.INVISIBLE);
        	inSetup = false;
        }
        
        leftButton.setEnabled(true);
        
        // backText is "" from newInstance, so the right button stays hidden unless backText is set
        // elsewhere.
        if(!TextUtils.isEmpty(backText)){
        	rightButton.setVisibility(View.VISIBLE);
        	rightButton.setText(backText);
        	inSetup = true;
        }  else {
        	rightButton.setVisibility(View.INVISIBLE);
        	rightButton.setText(backText);
        }
        
        rightButton.setEnabled(true);
        
    	settings = AppSettings.getInstance(getActivity());

		statusText = (TextView) ViewLookup.findView(layout, R.id.text_status);
		patternView = (LockPatternView) ViewLookup.findView(layout, R.id.lock_pattern);
		
		bottomLeftButton = (TextView) ViewLookup.findView(layout, R.id.btn_bottom_left);
		bottomRightButton = (TextView) ViewLookup.findView(layout, R.id.btn_bottom_right);
		
		backgroundImage = (ImageView) ViewLookup.findView(layout, R.id.pattern_background);

		menuButton = (ImageButton) ViewLookup.findView(layout, R.id.btn_menu_button);
		menuButton.setOnClickListener(buttonClickListener);
		
		// Clears any drawn pattern before the mode chooses its listener.
		patternView.reset();
		
		// Locked mode: pattern only, with empty status text and no bars or menu.
		if(mode == 0){			
			leftButton.setVisibility(View.INVISIBLE);
			rightButton.setVisibility(View.INVISIBLE);

			titleBarView.setVisibility(View.GONE);
			bottomBarView.setVisibility(View.GONE);
			
			patternView.setListener(lockModeListener);
        	statusText.setText("");
        	statusText.setVisibility(View.VISIBLE);
        	
        	menuButton.setVisibility(View.GONE);
		}
		else if (mode == 2){
			bottomLeftButton.setEnabled(false);
			bottomRightButton.setEnabled(false);
			
			bottomLeftButton.setText(R.string.setting_select_screen_lock_action_retry);
			bottomRightButton.setText(R.string.setting_select_screen_lock_action_unlock);
			bottomLeftButton.setOnClickListener(retryClickListener);
			bottomRightButton.setOnClickListener(retryClickListener);
			
			patternView.setListener(unlockModeListener);
        	statusText.setText(R.string.setting_select_screen_lock_unlock_confirm);
        	statusText.setVisibility(View.VISIBLE);
        	
        	menuButton.setVisibility(View.VISIBLE);        	
		}
		else{
			bottomLeftButton.setEnabled(false);
			bottomRightButton.setEnabled(false);
			
			bottomLeftButton.setText(R.string.setting_select_screen_lock_action_retry);
			bottomRightButton.setText(R.string.setting_select_screen_lock_action_continue);
			bottomLeftButton.setOnClickListener(continueClickListener);
			bottomRightButton.setOnClickListener(continueClickListener);

			patternView.setListener(signupModeListener);
			statusText.setText(R.string.setting_select_screen_lock_signup_draw);
			statusText.setVisibility(View.VISIBLE);
	        
			menuButton.setVisibility(View.VISIBLE);        	        	
		}

		// An empty or missing URI keeps the layout's default background.
		String backgroundUri = settings.getScreenLockBackground();
		if(!TextUtils.isEmpty(backgroundUri)){
		 	Uri uri = Uri.parse(backgroundUri);
		 	backgroundImage.setImageURI(uri);
		}

		// Title bar styling resolves every resource through ThemeManager.getResource.
		titleBarView.setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_background));
		
		Context context = layout.getContext();
		Resources resources = layout.getResources();

		titleTextView.setTextColor(resources.getColorStateList(ThemeManager.getResource(R.color.title_bar_title_color)));
		
		leftButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
		rightButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
		
		ThemeManager.alignTextLeft(leftButton);
		ThemeManager.alignTextRight(rightButton);
 
		leftButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_back_selector));
		rightButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_normal_selector));
		
		bottomBarView.setBackgroundResource(ThemeManager.getResource(R.drawable.bottom_bar_background));		
			
		return layout;
	}		
	
	@Override
	public void onDestroy() {
		// The bitmap of a BitmapDrawable background is recycled before super.onDestroy; other
		// drawable types are left alone.
		if(backgroundImage != null){
			Drawable background = backgroundImage.getDrawable();
			if(background != null && background instanceof BitmapDrawable){
				Bitmap bitmap = ((BitmapDrawable)background).getBitmap();
				bitmap.recycle();
				background.setCallback(null);
			}
		}
		
		super.onDestroy();
	}
	
	@Override
	public final boolean canRefresh(){
		// Refresh is allowed in every mode except locked.
		return mode != 0;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A null Intent ends handling here, before any request code is read.
		if(data == null)
			return;
		
		try {
			switch (requestCode)
			{
				// Shows the picked image first, then saves its URI string so the next onCreateView
				// reloads it; an exception before the commit leaves the stored background
				// unchanged.
				case 2:
				{
					try{
						
						Uri pickedImage = data.getData();
						backgroundImage.setImageURI(pickedImage);

				    	SharedPreferences.Editor editor = settings.getEditor();
				    	settings.setScreenLockBackground(editor, pickedImage.toString());
				    	AppSettings.commitOrApply(editor);
					}catch(Exception e)	{
						// Errors are logged only when file logging is enabled; otherwise they are
						// dropped.
						if(DebugLog.logToFileEnabled){
							DebugLog.error("MailSettingsLockPatternFragment", 
									"onActivityResult - [ACTIVITY_REQUEST_PICK_ATTACHMENT] Exception=" + e.getMessage(), e);
						}
					}
					
					break;
				}
				
				default:
					break;
			}
		} catch(Exception e) {
			if(DebugLog.logToFileEnabled){
				DebugLog.error("MailSettingsLockPatternFragment", 
						"onActivityResult - Exception=[" + e.getMessage() + "]", e);
			}
		}
	}
}
