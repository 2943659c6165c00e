/*
 * Shows a modal debug screen that either asks for a PIN or, while tracing is on, shows the file
 * logger state with logger, send-log and finish buttons. start() opens it with a slide-up
 * animation, and closeWithTransition() leaves with the matching slide-down, which the back key
 * also uses. onCreate finds the views and attaches one DebugModeClickListener to the cancel button
 * and each action button. It then applies two-pane margins through onConfigurationChanged and
 * picks the check-in or check-out layout from DebugLog.traceEnabled. updateLoggerState keeps the
 * state text and the start/stop label in step.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.MailActivity;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.LayoutUtils;
import com.zendato.email.lite.blue.theme.ThemeManager;

public class MailSettingsDebugMode extends MailActivity {
	protected ThemeManager themeManager = ThemeManager.getInstance();
	
	// UI Support
	private TextView titleText;
	private TextView leftButton;
	private TextView rightButton;

	/**
	 * Root content view whose margins onConfigurationChanged edits, so it must be found before
	 * that method first runs.
	 */
	private View debugModeView = null;

	/**
	 * Visible only while tracing is off; holds the PIN field and the check-in button.
	 */
	View checkinLayout = null;
	EditText pinNumberEdit = null;
	private TextView checkinButton = null;
	
	/**
	 * Visible only while tracing is on; holds the logger state text and the logger, send-log and
	 * finish buttons.
	 */
	View checkoutLayout = null;
	private TextView debugStateText = null;
	private TextView loggerButton = null;
	private TextView sendLogfileButton = null;
	private TextView finishButton = null;

	/**
	 * Works from any activity: the new screen slides up from the bottom while the caller holds
	 * still, the reverse of closeWithTransition.
	 */
	public static void start(Activity callerActivity) {
		final Intent i = new Intent(callerActivity, MailSettingsDebugMode.class);
		callerActivity.startActivity(i);
		callerActivity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.mail_settings_debug_mode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		titleText = (TextView)ViewLookup.findView(this, R.id.text_title_name);
		leftButton = (TextView)ViewLookup.findView(this, R.id.btn_title_left);
		rightButton = (TextView)ViewLookup.findView(this, R.id.btn_title_right);

		// The left title button acts as cancel through the shared listener; the right one is made
		// invisible, so it keeps its space in the bar but cannot be seen.
		leftButton.setText(R.string.cancel_action);
		leftButton.setOnClickListener(clickListener);
		rightButton.setVisibility(View.INVISIBLE);
		titleText.setText(R.string.debug_mode_title);
		
		
		debugModeView = (View)ViewLookup.findView(this, R.id.mail_debug_mode);

		//Debug Mode
		checkinLayout = ViewLookup.findView(this, R.id.layout_checkin);
		pinNumberEdit = (EditText)ViewLookup.findView(this, R.id.edit_pin_number);
		checkinButton = (TextView)ViewLookup.findView(this, R.id.btn_checkin);
		checkinButton.setOnClickListener(clickListener);

		checkoutLayout = ViewLookup.findView(this, R.id.layout_checkout);
		debugStateText = (TextView)ViewLookup.findView(this, R.id.text_debug_state);
		loggerButton = (TextView)ViewLookup.findView(this, R.id.btn_action_logger);
		sendLogfileButton = (TextView)ViewLookup.findView(this, R.id.btn_send_logfile);
		finishButton = (TextView)ViewLookup.findView(this, R.id.btn_debug_finish);
		
		loggerButton.setOnClickListener(clickListener);
		sendLogfileButton.setOnClickListener(clickListener);
		finishButton.setOnClickListener(clickListener);
		
		// The framework does not call onConfigurationChanged when the activity is created, so it
		// is called once here to set the initial two-pane margins; debugModeView must already be
		// assigned.
		onConfigurationChanged(getResources().getConfiguration());
		
		// Exactly one of the two layouts ends up visible: with tracing off the PIN entry shows,
		// with tracing on the running flag of the file logger sets the state labels.
		if (!DebugLog.traceEnabled) {
			//Enter PIN
			checkinLayout.setVisibility(View.VISIBLE);
			checkoutLayout.setVisibility(View.GONE);
		} else {
			checkinLayout.setVisibility(View.GONE);
			checkoutLayout.setVisibility(View.VISIBLE);
			boolean started = DebugLog.getFileLogger().isRunning();
			updateLoggerState(started);
		}
		
		// Each title bar resource id is passed through ThemeManager.getResource, and the id it
		// returns is what gets applied.
		View viewToUse = debugModeView;
        // Set up for title bar
		View titleBar = ViewLookup.findView(viewToUse, R.id.layout_title_bar);
		titleBar.setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_background));
		final Resources resources = viewToUse.getResources();
		titleText.setTextColor(resources.getColorStateList(ThemeManager.getResource(R.color.title_bar_title_color)));
		leftButton.setTextAppearance(this, ThemeManager.getResource(R.style.TitleBarButton));
		rightButton.setTextAppearance(this, ThemeManager.getResource(R.style.TitleBarButton));
		ThemeManager.alignTextLeft(leftButton);
		ThemeManager.alignTextRight(rightButton);
		leftButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_back_selector));
		rightButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_normal_selector));
		// End of title bar		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Gives back the same slide-down exit instead of the default animation.
		closeWithTransition();
	}
	
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);						

		final Resources resources = getResources();
		// Margins change only in two-pane layouts: portrait clears all four, landscape insets
		// left, right and top by dimension resources with a zero bottom, and any other orientation
		// value leaves the params as they were. The cast requires the parent to give
		// MarginLayoutParams.
		if (LayoutUtils.isTwoPaneEnabled(resources)) {
			final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) debugModeView.getLayoutParams();
			switch (configuration.orientation) {
    		case Configuration.ORIENTATION_PORTRAIT:
    			mlp.leftMargin = 0;
    			mlp.rightMargin = 0;
    			mlp.topMargin = 0;
    			mlp.bottomMargin = 0;
    			debugModeView.setLayoutParams(mlp);
    			break; 
    		case Configuration.ORIENTATION_LANDSCAPE:
       			mlp.leftMargin = resources.getDimensionPixelSize(R.dimen.setup_view_horizontal_margin);
       			mlp.rightMargin = resources.getDimensionPixelSize(R.dimen.setup_view_horizontal_margin);
    			mlp.topMargin = resources.getDimensionPixelSize(R.dimen.setup_view_vertical_margin);
    			mlp.bottomMargin = 0;
    			debugModeView.setLayoutParams(mlp);
    			break;
			}
		}
	}
	
    /**
     * Created during field initialization, before onCreate runs, so it is ready when onCreate
     * attaches it; one instance serves every button.
     */
    private View.OnClickListener clickListener = new DebugModeClickListener(this);
    
    /**
     * Close the activity with the standard "hold/slide out" transition
     */
    final void closeWithTransition() {
        // After finish(), overridePendingTransition replaces the exit animation: this screen
        // slides down while the screen below holds.
        finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
    }

	/**
	 * The button always offers the opposite action: started shows the started state and a stop
	 * label, otherwise the stopped state and a start label.
	 */
	void updateLoggerState(boolean started) {
		if (started) {
			debugStateText.setText(R.string.debug_mode_logger_state_started);
			loggerButton.setText(R.string.debug_mode_logger_stop);
		} else {
			debugStateText.setText(R.string.debug_mode_logger_state_stopped);
			loggerButton.setText(R.string.debug_mode_logger_start);
		}
	}
}
