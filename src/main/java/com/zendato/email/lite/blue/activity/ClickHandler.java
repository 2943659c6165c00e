/*
 * Click handler for the license checker. The left title button reports completion through the
 * activity's callback, the purchase button starts a purchase, and any other id is ignored.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

import com.zendato.email.lite.blue.R;

final class ClickHandler
  implements View.OnClickListener
{
  final MailLicenseChecker activity;
  
  ClickHandler(MailLicenseChecker activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View v) {
    switch (v.getId())
    {
    case R.id.btn_title_left: 
      activity.callback.onFinished();
      break;
    case R.id.puchase_button: 
      activity.licenseManager.launchPurchase();
    }
  }
}
