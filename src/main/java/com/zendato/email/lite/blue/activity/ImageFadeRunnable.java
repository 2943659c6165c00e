/*
 * Looks up a sender photo for the current message's from list. When one is found, it fades the
 * photo into the senderPhoto view and makes the view visible (0 is View.VISIBLE). With no photo
 * the view is left unchanged.
 */
package com.zendato.email.lite.blue.activity;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zendato.email.lite.blue.R;

final class ImageFadeRunnable
implements Runnable {
    ImageFadeRunnable(MailMessageViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Reads fragment.message directly, so this must run only while a message is set.
        Bitmap bitmap = MailMessageViewFragment.loadSenderPhotoFor(this.fragment, this.fragment.message.fromList);
        if (bitmap != null) {
            Animation animation = AnimationUtils.loadAnimation(this.fragment.activity, R.anim.fade);
            this.fragment.senderPhoto.startAnimation(animation);
            this.fragment.senderPhoto.setImageBitmap(bitmap);
            this.fragment.senderPhoto.setVisibility(0);
        }
    }

    final MailMessageViewFragment fragment;
}
