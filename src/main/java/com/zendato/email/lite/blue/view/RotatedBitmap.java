package com.zendato.email.lite.blue.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap with rotation
 * 
 */
public final class RotatedBitmap {
	/** Bitmap */
	private Bitmap bitmap;

	/** Rotation in degrees */
	private int rotation;

	public RotatedBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.rotation = 0;
	}

	/**
	 * Set rotation
	 * 
	 * @param rotation in degrees
	 */
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	/**
	 * Get rotation
	 * 
	 * @return rotation in degrees
	 */
	public int getRotation() {
		return rotation;
	}

	/**
	 * Get bitmap
	 * 
	 * @return bitmap
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Set bitmap
	 * 
	 * @param bitmap
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Get matrix of image transformation
	 * 
	 * @return
	 */
	public Matrix getMatrix() {
		// Rotation 0 returns the identity matrix.
		Matrix matrix = new Matrix();

		if (rotation != 0) {
			int cx = bitmap.getWidth() / 2;
			int cy = bitmap.getHeight() / 2;
			// Moves the bitmap centre to the origin, rotates, then shifts by half the rotated
			// size. Example: 200x100 at 90 degrees is centred at (100,50) and shifted by (50,100).
			matrix.preTranslate(-cx, -cy);
			matrix.postRotate(rotation);
			matrix.postTranslate(getRotatedWidth() / 2, getRotatedHeight() / 2);
		}


		return matrix;
	}

	/**
	 * Return true if the bitmap is sideways
	 * 
	 * @return
	 */
	private boolean isSideways() {
		// Odd multiples of 90 swap width and height; 90 and 270 are sideways, 180 is not, and
		// in-between angles round down.
		return (rotation / 90) % 2 != 0;
	}

	/**
	 * Get height of bitmap at rotation
	 * 
	 * @return
	 */
	public int getRotatedHeight() {
		return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
	}

	/**
	 * Get width of bitmap at rotation
	 * 
	 * @return
	 */
	public int getRotatedWidth() {
		return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
	}

}
