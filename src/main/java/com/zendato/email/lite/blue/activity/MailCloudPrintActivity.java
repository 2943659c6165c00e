/*
 * Hosts the Google Cloud Print dialog page in a WebView beneath a title bar with a cancel button
 * and two arrow buttons, all three sharing one click listener. onCreate finds the views, enables
 * JavaScript and zoom, attaches the chrome and view clients and a JavaScript bridge, applies the
 * margins for the current orientation, then loads the dialog URL. A scanned URL returned to
 * onActivityResult is loaded only if it passes isCloudPrintUrl. The back key and closeActivity
 * both finish with a slide-down animation, and onDestroy tears the WebView down.
 */
package com.zendato.email.lite.blue.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.activity.layout.ViewLookup;

public class MailCloudPrintActivity extends MailActivity {
    private static final String CLOUD_PRINT_DIALOG_URL = "https://www.google.com/cloudprint/dialog.html";

    private View containerView = null;
    
    private TextView titleText = null;
    private TextView leftButtonText = null;
    Button prevButton = null;
    Button nextButton = null;
    
    ProgressBar progressBar = null;
    WebView webView = null;
    
    Intent launchIntent = null;
    
    /**
     * Built when the field is initialised and given this activity, so the cancel button and both
     * arrows share one listener instance.
     */
    private View.OnClickListener clickListener = new PrintToolbarClickListener(this);

    @Override
    protected final int getLayoutResId() {
        return R.layout.mail_cloud_print;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        launchIntent = getIntent();
        
        containerView = ViewLookup.findView(this, R.id.mail_cloud_print);
        
        titleText = (TextView) ViewLookup.findView(this, R.id.text_title_name);
        
        leftButtonText = (TextView) ViewLookup.findView(this, R.id.btn_title_left);
        prevButton = (Button) ViewLookup.findView(this, R.id.btn_title_arrow_prev);
        nextButton = (Button) ViewLookup.findView(this, R.id.btn_title_arrow_next);
        
        leftButtonText.setVisibility(View.VISIBLE);
        leftButtonText.setText(R.string.cancel_action);
        leftButtonText.setBackgroundResource(R.drawable.btn_title_normal_selector);
        leftButtonText.setOnClickListener(clickListener);
        
        // Both arrows start disabled, but their listener is attached now so enabling them later
        // needs no more wiring.
        nextButton.setEnabled(false);
        prevButton.setEnabled(false);
        prevButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        
        titleText.setText(R.string.goolge_cloud_print_title);
        
        progressBar = (ProgressBar) ViewLookup.findView(this, R.id.progressbar_process);
        webView = (WebView) ViewLookup.findView(this, R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebChromeClient(new PrintWebChromeClient(this, (byte)0));
        webView.setWebViewClient(new PrintWebViewClient(this));
        // Page scripts reach PrintActivityHolder under the global name AndroidPrintDialog; this
        // depends on JavaScript being enabled above.
        webView.addJavascriptInterface(new PrintActivityHolder(this), "AndroidPrintDialog");
       
        // Must run after containerView is found, since onConfigurationChanged reads and rewrites
        // its layout params.
        onConfigurationChanged(getResources().getConfiguration());
        webView.loadUrl(CLOUD_PRINT_DIALOG_URL);            
    }

    private static boolean isCloudPrintUrl(final String url) {
        if (url == null) {
            return false;
        }
        final Uri dialog = Uri.parse(CLOUD_PRINT_DIALOG_URL);
        final Uri target = Uri.parse(url);
        return dialog.getScheme().equalsIgnoreCase(target.getScheme())
                && dialog.getHost().equalsIgnoreCase(target.getHost())
                && target.getPort() == -1
                && target.getUserInfo() == null;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful result with data for request code 65743 is handled; the scanned text
        // is read from the SCAN_RESULT extra.
        if (requestCode == 65743 && resultCode == Activity.RESULT_OK && intent != null){
            String scanResult = intent.getStringExtra("SCAN_RESULT");
            
            if (isCloudPrintUrl(scanResult)) {
                webView.loadUrl(scanResult);
            }
        }
    }    
    
    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        final Resources resources = getResources();
        
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) containerView.getLayoutParams();
                
        // Other orientation values match neither case and leave the current margins as they are.
        switch (configuration.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            {
                // Landscape insets the container on the sides and top using dimension resources;
                // portrait clears all four margins.
                params.leftMargin = resources.getDimensionPixelSize(R.dimen.setup_view_horizontal_margin);
                params.rightMargin = resources.getDimensionPixelSize(R.dimen.setup_view_horizontal_margin);
                params.topMargin = resources.getDimensionPixelSize(R.dimen.setup_view_vertical_margin);
                params.bottomMargin = 0;
                
                // The params object is changed in place, and setting it again makes the view lay
                // itself out with the new margins.
                containerView.setLayoutParams(params);                
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT:
            {
                params.leftMargin = 0;
                params.rightMargin = 0;
                params.topMargin = 0;
                params.bottomMargin = 0;
                
                containerView.setLayoutParams(params);
                break;
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy, and the field is then set to null, so nothing in
        // this activity should use webView after this point.
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back, seen on key down, goes through closeActivity so the exit uses the same slide-down
        // animation; every other key falls through to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    final void closeActivity() {
        finish();
        // Called right after finish so the screen underneath holds still while this one slides off
        // to the bottom.
        this.overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
    }
}
