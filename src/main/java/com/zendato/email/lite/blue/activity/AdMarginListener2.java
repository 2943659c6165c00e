/*
 * Pushes the fragment's progress view up when an ad is received by setting its bottom margin to
 * the admob_margin_height dimension.
 */
package com.zendato.email.lite.blue.activity;

import android.widget.RelativeLayout;

import com.zendato.email.lite.blue.AdReceiveListener;
import com.zendato.email.lite.blue.R;

final class AdMarginListener2
implements AdReceiveListener {
    AdMarginListener2(MailMessageViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAdReceived() {
        // The cast assumes the progress view's parent is a RelativeLayout; any other layout params
        // type throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.fragment.processProgress.getLayoutParams();
        layoutParams.bottomMargin = (int)this.fragment.getResources().getDimension(R.dimen.admob_margin_height);
        // Writing the params back is what requests a new layout; changing the margin on the object
        // alone does not.
        this.fragment.processProgress.setLayoutParams(layoutParams);
    }

    final MailMessageViewFragment fragment;
}
