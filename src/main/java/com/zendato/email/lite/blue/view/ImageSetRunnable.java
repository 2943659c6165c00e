/*
 * Holds a TouchImageView, a rotated bitmap and an animate flag, and applies them in one call when
 * run, so the update can be queued as a task.
 */
package com.zendato.email.lite.blue.view;

final class ImageSetRunnable implements Runnable {

	final TouchImageView imageView;

	private final RotatedBitmap rotated;
	private final boolean animate;

	ImageSetRunnable(TouchImageView imageView, RotatedBitmap rotated,
			boolean animate) {
		this.imageView = imageView;
		this.rotated = rotated;
		this.animate = animate;
	}

	public final void run() {
		imageView.setImageInfo(rotated, animate);

	}
}
