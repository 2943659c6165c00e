/*
 * Image view that zooms, pans and rotates a bitmap through its image matrix. The displayed matrix
 * is baseMatrix, which fits the rotated bitmap to the view, followed by suppMatrix, which holds
 * zoom and pan. Layout and image changes rebuild the base, while zoom and scroll calls change only
 * the support matrix and then clamp it: a smaller image is centered, and a larger one leaves no
 * gap at an edge. setImageInfo is deferred to the next layout while the view has no width, and a
 * replaced bitmap is passed to the listener. A back key release resets the zoom when zoomed in.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

/**
 * ImageView subclass supporting zoom and rotation.
 */
public class TouchImageView extends ImageView {

    /**
     * baseMatrix fits the image to the view; suppMatrix stacks zoom and pan on top, and its X
     * scale is what getCurrentScale reports.
     */
    protected Matrix baseMatrix = new Matrix();
    protected Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch buffer reused on every getCurrentScale call.
     */
    private final float[] matrixValues = new float[9];
    private OnBitmapLoadedListener bitmapListener;

    protected final RotatedBitmap imageInfo = new RotatedBitmap(null);

    /**
     * These stay -1 until the first onLayout and are used to derive maxScale.
     */
    int viewWidth = -1;
    int viewHeight = -1;

    protected Handler handler = new Handler();

    /**
     * Upper bound for the zoom factor; zero until setImageInfo computes it.
     */
    float maxScale;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public final void setBitmapListener(OnBitmapLoadedListener bitmapListener) {
        this.bitmapListener = bitmapListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = right - left;
        viewHeight = bottom - top;
        // A setImageInfo call deferred for lack of width runs here, once sizes are known. The
        // field is cleared before run, so a runnable that defers again keeps its own replacement.
        final Runnable r = pendingRunnable;
        if (r != null) {
            pendingRunnable = null;
            r.run();
        }
        // Refitting on every layout keeps the image fitted after a size change; suppMatrix is left
        // as it is, so the zoom survives.
        if (imageInfo.getBitmap() != null) {
            computeFitMatrix(imageInfo, baseMatrix);
            setImageMatrix(getDrawMatrix());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onPressed;
        // Tracking a fresh back press lets onKeyUp see isTracking and consume the release.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            onPressed = true;
        } else {
            onPressed = super.onKeyDown(keyCode, event);
        }
        return onPressed;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean onPressed;
        // Back resets the zoom only above 1x; otherwise the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled() && getCurrentScale() > 1.0f) {
            resetZoom();
            onPressed = true;
        } else {
            onPressed = super.onKeyUp(keyCode, event);
        }
        return onPressed;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setBitmapInternal(bitmap, 0);
    }

    private void setBitmapInternal( Bitmap bitmap, int degrees) {
        super.setImageBitmap( bitmap );

        Drawable d = getDrawable();
        if (d != null) {
            d.setDither(true);
        }

        // The previous bitmap is kept so it can be reported once it is replaced; setting the same
        // bitmap again, or the first bitmap, reports nothing.
        Bitmap old = imageInfo.getBitmap();

        imageInfo.setBitmap( bitmap );
        imageInfo.setRotation( degrees );

        if (old != null && old != bitmap && bitmapListener != null) {
            bitmapListener.onBitmapLoaded(old);
        }
    }

    /**
     * Sets the rotation and recomputes the base matrix
     */
    public final void rotateImage(float degrees) {
        imageInfo.setRotation((int)degrees);
        computeFitMatrix( imageInfo, baseMatrix);
        suppMatrix.reset();
        setImageMatrix(getDrawMatrix());
    }

    private Runnable pendingRunnable = null;

    public final void setImageInfo( RotatedBitmap newImage, boolean isRotated ) {
        if (getWidth() <= 0) {
            // Before layout the fit matrix cannot be computed, so the whole call is replayed from
            // onLayout.
            pendingRunnable = new ImageSetRunnable(this, newImage, isRotated);
        } else {
            if (newImage.getBitmap() != null) {
                computeFitMatrix( newImage, baseMatrix);
                setBitmapInternal( newImage.getBitmap(), newImage.getRotation() );
            } else {
                baseMatrix.reset();
                setImageBitmap(null);
            }
            if (isRotated ) {
                suppMatrix.reset();
            }

            setImageMatrix(getDrawMatrix());
            // maxScale is four times the larger ratio of rotated image size to view size. For
            // example, a 4000x3000 image in a 1000x1000 view gives max(4, 3) * 4 = 16.
            maxScale = imageInfo.getBitmap() == null ? 1 : Math.max((float) imageInfo.getRotatedWidth() / (float) viewWidth, (float) imageInfo.getRotatedHeight() / (float) viewHeight) * 4;
        }
    }

    private void clampTranslation() {
        float ty = 0;
        float tx = 0;

        if (imageInfo.getBitmap() != null) {
            Matrix matrix = getDrawMatrix();
            RectF r = new RectF(0, 0, imageInfo.getBitmap().getWidth(), imageInfo.getBitmap().getHeight());
            matrix.mapRect(r);
            float height = r.height();
            float width = r.width();

            int vheight = getHeight();
            // Smaller than the view: center it. Larger: shift the edge that left a gap back to the
            // view edge; for example, an 800-high image in a 600-high view with its top at 50 gets
            // ty = -50.
            if (height < vheight) {
                ty = (vheight - height) / 2f - r.top;
            } else {
                if (r.top > 0) {
                    ty = -r.top;
                } else if (r.bottom < vheight) {
                    ty = getHeight() - r.bottom;
                } else {
                    ty = 0;
                }
            }
            int vwidth = getWidth();
            if (width < vwidth) {
                tx = (vwidth - width) / 2f - r.left;
            } else {
                if (r.left > 0) {
                    tx = -r.left;
                } else if (r.right < vwidth) {
                    tx = vwidth - r.right;
                } else {
                    tx = 0;
                }
            }

            // The correction is posted to suppMatrix, so it stays together with the zoom.
            applyTranslation(tx, ty);
            setImageMatrix(getDrawMatrix());
        }
    }

    public final float getCurrentScale() {
        suppMatrix.getValues(matrixValues);
        // Only the X scale is read; zoom scales both axes equally, so it stands for both.
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Compute the bitmap fit matrix
     */
    private void computeFitMatrix( RotatedBitmap image, Matrix matrix ) {
        float w = getWidth();
        float h = getHeight();
        float width = image.getRotatedWidth();
        float height = image.getRotatedHeight();
        matrix.reset();

        // fit the bitmap to the view, but limit the max scaling to x3
        float scale = Math.min(Math.min(w / width, 3.0f), Math.min(h/ height, 3.0f));

        // take in account the rotation matrix
        matrix.postConcat( image.getMatrix() );

        // The scale is capped at 3 on either axis. For example, a 200x100 image in a 1000x1000
        // view gives min(min(5, 3), min(10, 3)) = 3, so it is drawn at 600x300 and translated by
        // (200, 350).
        matrix.postScale(scale, scale);

        // and translate the bitmap to the center
        matrix.postTranslate((w - (width * scale)) / 2F, (h - (height * scale)) / 2F);
    }

    private Matrix getDrawMatrix() {
        // The same instance is rebuilt on each call, so a held reference changes with the next
        // call.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /**
     * Handle zoom scaling
     */
    private void scaleToPoint( float factor, float posx, float posy ) {
        // factor is an absolute target zoom; dividing by the current scale turns it into the
        // relative step that postScale needs. For example, at 2x a target of 3 posts 1.5 around
        // (posx, posy).
        factor = factor > maxScale ? maxScale : factor;
        float scale = factor / getCurrentScale();
        suppMatrix.postScale(scale, scale, posx, posy);
        setImageMatrix(getDrawMatrix());
        clampTranslation();
    }

    /**
     * Reset image scale to normal
     */
    public final void resetZoom() {
        // A target factor of 1 around the view center undoes the zoom, and clampTranslation then
        // recenters the image.
        scaleToPoint( 1, getWidth()/2f, getHeight()/2f );
    }

    public final void zoomTo( float factor, float posx, float posy ) {
        applyTranslation(posx - posx, posy - posy);
        setImageMatrix(getDrawMatrix());
        scaleToPoint( factor, posx, posy );
    }

    /**
     * Translate image
     */
    public final void scrollBy(float dx, float dy) {
        // The pan is clamped right away, so scrolling past an edge stops at that edge.
        applyTranslation(dx, dy);
        clampTranslation();
    }

    /**
     * Apply transformation to the supportMatrix
     */
    private void applyTranslation(float tx, float ty) {
        suppMatrix.postTranslate(tx, ty);
    }

}
