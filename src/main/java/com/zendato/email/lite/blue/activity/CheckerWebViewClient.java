/*
 * WebView client for the license checker that hides its progress bar (8 is View.GONE) once a page
 * finishes loading.
 */
package com.zendato.email.lite.blue.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class CheckerWebViewClient
  extends WebViewClient
{
  final MailLicenseChecker activity;
  
  CheckerWebViewClient(MailLicenseChecker activity)
  {
    this.activity = activity;
  }
  
  public final void onPageFinished(WebView view, String url) {
    activity.progressBar.setVisibility(8);
  }

  /**
   * Returning true claims every link, so the WebView never navigates away from the page it loaded.
   */
  public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    return true;
  }
}
