/*
 * ImageView that scales its drawable to cover the whole view, centered horizontally and pinned to
 * the top, so any overflow is cut from the sides or the bottom. The crop matrix is rebuilt
 * whenever the frame size changes and whenever a new image is set. It is rebuilt only after a
 * frame has been assigned, because width and height are unknown before that.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopCropImageView extends ImageView {

	public TopCropImageView(Context context) {
	    this(context, null, 0);
	}
	
	public TopCropImageView(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
	}

	public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
	    boolean frameChanged = super.setFrame(l, t, r, b);
	
	    if (frameChanged) {
	        // From now on, the image setters rebuild the matrix using getWidth and getHeight.
	        mHasFrame = true;
	        updateCropMatrix(r-l, b-t);
	    }
	
	    return frameChanged;
	}

	private boolean mHasFrame = false;

	// scale to cover the view, centered horizontally and aligned to the top
	private void updateCropMatrix(int viewWidth, int viewHeight) {
	    if (mHasFrame) {
	        Drawable d = getDrawable();
	        if (d != null) {
	        	Matrix mDrawMatrix = mCropMatrix;
	            final int dwidth = d.getIntrinsicWidth();
	            final int vwidth = viewWidth;
	
	            final int dheight = d.getIntrinsicHeight();
	            final int vheight = viewHeight;
	
	            // Taking the larger ratio makes the image cover both dimensions. For a 100x200
	            // drawable in a 300x300 view, scale is max(1.5, 3) = 3, giving 300x600 with x from
	            // 0 to 300, so 300 pixels are cut from the bottom.
	            float scale = Math.max((float) vheight / (float) dheight, (float) vwidth / (float) dwidth);
	
	            mDrawMatrix.setTranslate(-dwidth / 2f, 0);
	            mDrawMatrix.postScale(scale, scale, 0, 0);
	            mDrawMatrix.postTranslate(vwidth / 2f, 0);
	
	            setImageMatrix(mDrawMatrix);
	        }
	    }
	}

	private Matrix mCropMatrix = new Matrix();

	@Override
	public void setImageDrawable(Drawable drawable) {
	    super.setImageDrawable(drawable);
	    updateCropMatrix(getWidth(), getHeight());
	}

	@Override
	public void setImageResource(int resId) {
	    super.setImageResource(resId);
	    updateCropMatrix(getWidth(), getHeight());
	}

	@Override
	public void setImageURI(Uri uri) {
	    super.setImageURI(uri);
	    updateCropMatrix(getWidth(), getHeight());
	}

}
