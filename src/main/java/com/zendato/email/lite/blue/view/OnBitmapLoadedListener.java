/*
 * Callback that is handed a Bitmap through onBitmapLoaded.
 */
package com.zendato.email.lite.blue.view;

import android.graphics.Bitmap;

/**
 * Listener onBitmapLoaded
 *
 */
public interface OnBitmapLoadedListener {
	
	public void onBitmapLoaded(Bitmap bitmap);

}
