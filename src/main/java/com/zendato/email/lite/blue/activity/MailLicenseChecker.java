/*
 * Shows the paid-version page inside a fragment: onCreateView inflates the layout, wires the
 * title-bar back button and the purchase button to one shared click handler, starts loading a
 * remote page into a WebView with the progress spinner visible, and applies themed resources. The
 * billing manager is created once the hosting activity exists in onActivityCreated. Activity
 * results are offered to the billing manager's helper first. onDestroy disposes the billing
 * manager and destroys the WebView.
 */
package com.zendato.email.lite.blue.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendato.email.lite.blue.BillingManager;
import com.zendato.email.lite.blue.PolicyManager;
import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;
import com.zendato.email.lite.blue.common.AppState;
import com.zendato.email.lite.blue.common.pdf.trailer.BillingHelper;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.ThemeManager;

public class MailLicenseChecker extends MailFragment
{
	LicenseCallback callback;

	private View titleBar = null;
	private TextView titleText4 = null;
	private TextView leftButton = null;
	private TextView rightButton = null;
	private Button purchaseButton = null;

	private WebView contentWebView = null;
	ProgressBar progressBar = null;
	/**
	 * Created in onActivityCreated and disposed in onDestroy; onActivityResult reads its helper,
	 * so it is expected to be set before any activity result arrives.
	 */
	BillingManager licenseManager = null;

	public static MailLicenseChecker newInstance()
	{
		return new MailLicenseChecker();
	}

	public final void setCallback(LicenseCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public final int getLayoutId()
	{
		return 24;
	}

	/**
	 * Click listener for the back and purchase buttons.
	 */
	private View.OnClickListener clickListener = new ClickHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    // Records the hosting activity as the current one in the shared AppState singleton.
	    AppState.getInstance().setCurrentActivity(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.mail_license_checker, container, false);

	    this.titleBar = ViewLookup.findView(rootView, R.id.layout_title_bar);
	    this.titleText4 = (TextView) ViewLookup.findView(rootView, R.id.text_title_name);

	    this.leftButton = (TextView) ViewLookup.findView(rootView, R.id.btn_title_left);
	    this.rightButton = (TextView) ViewLookup.findView(rootView, R.id.btn_title_right);

		this.titleText4.setText(R.string.paid_version_label);

		this.leftButton.setVisibility(View.VISIBLE);
	    this.leftButton.setOnClickListener(clickListener);

	    // INVISIBLE rather than GONE keeps the right button's space in the layout, so the title
	    // keeps its position.
	    this.rightButton.setVisibility(View.INVISIBLE);

	    progressBar = (ProgressBar) ViewLookup.findView(rootView, R.id.progressbar_circle);
        // The spinner is made visible before the page load is started below.
        progressBar.setVisibility(View.VISIBLE);

	    contentWebView = (WebView) ViewLookup.findView(rootView, R.id.content_webview);
		// Network loads are explicitly allowed so the remote page and its images can be fetched.
		contentWebView.getSettings().setBlockNetworkLoads(false);
		contentWebView.getSettings().setLoadsImagesAutomatically(true);
		contentWebView.getSettings().setSupportZoom(true);
		contentWebView.getSettings().setBuiltInZoomControls(true);
		// Built-in zoom is on but the on-screen zoom buttons are hidden, so pinch zoom works
		// without an overlay.
		contentWebView.getSettings().setDisplayZoomControls(false);
	    contentWebView.setWebViewClient(new CheckerWebViewClient(this));
	    contentWebView.loadUrl("https://vendor.example/paid-version/");

	    // Shares clickListener with the back button, so one ClickHandler instance serves both
	    // views.
	    purchaseButton = (Button) ViewLookup.findView(rootView, R.id.puchase_button);
	    purchaseButton.setOnClickListener(clickListener);

        // Apply theme
	    Context context = rootView.getContext();
	    Resources resources = rootView.getResources();
		// Each theme step passes a base resource id through ThemeManager.getResource and applies
		// the id it returns.
		this.titleBar.setBackgroundResource(ThemeManager.getResource(R.drawable.title_bar_background));
		this.titleText4.setTextColor(resources.getColorStateList(ThemeManager.getResource(R.color.title_bar_title_color)));
		this.leftButton.setTextAppearance(context, ThemeManager.getResource(R.style.TitleBarButton));
		ThemeManager.alignTextLeft(this.leftButton);
		this.leftButton.setBackgroundResource(ThemeManager.getResource(R.drawable.btn_title_back_selector));

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Created here rather than in onCreateView because it is built from getActivity();
		// initBilling is called right away on the new instance.
		licenseManager = PolicyManager.createBillingManager(getActivity());
	    licenseManager.initBilling();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		StringBuilder buf = new StringBuilder();
		buf.append("onActivityResult").append("(").append(requestCode).append(",")
		.append(resultCode).append(",").append(data);

		DebugLog.getPendingLogCount();

		// If the helper is null the result is neither handled nor passed to super; results the
		// helper handles stop here, and the rest go to the default fragment handling.
		BillingHelper billingHelper = licenseManager.getHelper();
		if (billingHelper != null)
		{
			if (!billingHelper.handleActivityResult(requestCode, resultCode, data))
			{
				// not handled by the billing helper
				super.onActivityResult(requestCode, resultCode, data);
			}
			else
			{
				DebugLog.getPendingLogCount();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleanup runs inside a try so a failure in dispose or destroy is logged (only when file
		// logging is enabled) and never rethrown out of onDestroy.
		try {

			if(licenseManager != null) {
			    licenseManager.dispose();
			}

			if(contentWebView != null) {
				// Child views are removed before destroy, and the field is nulled so the destroyed
				// WebView is not reached through it again.
				contentWebView.removeAllViews();
				contentWebView.destroy();
				contentWebView = null;
			}

		} catch(Exception ex) {
			if(DebugLog.logToFileEnabled) {
				DebugLog.error("Checker", "onDestroy - Exception=[" + ex.getMessage() + "]", ex);
			}
		}
	}
}
