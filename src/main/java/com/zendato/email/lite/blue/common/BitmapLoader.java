/*
 * Each load reads the image twice through the content resolver: first only its bounds, then the
 * pixels with a sample size chosen from those bounds, so large images can be decoded at reduced
 * size. Files are read the same way through a file URI.
 */
package com.zendato.email.lite.blue.common;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images from content URIs and files, shrunk by a power of two when they are larger than
 * needed.
 */
public final class BitmapLoader {

	/** The largest image decoded whole by loadBitmap(ContentResolver, Uri), in pixels. */
	private static final int MAX_PIXELS = 2048 * 2048;

	private BitmapLoader() {
	}

	public static Bitmap loadBitmap(ContentResolver resolver, Uri uri) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(resolver, uri, options);
		// Example: a 5000 x 4000 image against 2048 x 2048 = 4,194,304 pixels gives 20,000,000,
		// then 5,000,000 at size 2, then 1,250,000 at size 4, which is kept.
		options.inSampleSize = sampleSizeForPixels(options, MAX_PIXELS);
		options.inJustDecodeBounds = false;
		return decode(resolver, uri, options);
	}

	/**
	 * Decodes a file shrunk to at most maxPixels pixels; null when it is no image or can't be read.
	 */
	public static Bitmap loadBitmap(int maxPixels, File file, ContentResolver resolver) throws IOException {
		return loadBitmap(resolver, Uri.fromFile(file), maxPixels);
	}

	/**
	 * Decodes an image shrunk while it stays at least width pixels wide; options receives the size
	 * decoded.
	 */
	public static Bitmap loadScaledBitmap(ContentResolver resolver, int width, Uri uri, BitmapFactory.Options options)
			throws IOException {
		options.inJustDecodeBounds = true;
		decode(resolver, uri, options);
		int sampleSize = 1;
		// Example: width 300 and a 1000-pixel-wide image: 1000/2 = 500 is at least 300, so the
		// size doubles to 2; 1000/4 = 250 is below 300, so 2 is kept. A width of 0 or less keeps
		// size 1.
		while (width > 0 && options.outWidth / (sampleSize * 2) >= width) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return decode(resolver, uri, options);
	}

	private static Bitmap loadBitmap(ContentResolver resolver, Uri uri, int maxPixels) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(resolver, uri, options);
		options.inSampleSize = sampleSizeForPixels(options, maxPixels);
		options.inJustDecodeBounds = false;
		return decode(resolver, uri, options);
	}

	private static int sampleSizeForPixels(BitmapFactory.Options options, int maxPixels) {
		int sampleSize = 1;
		// The product is taken as long so very large images cannot overflow int before the
		// comparison.
		while ((long) (options.outWidth / sampleSize) * (options.outHeight / sampleSize) > maxPixels) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	private static Bitmap decode(ContentResolver resolver, Uri uri, BitmapFactory.Options options)
			throws FileNotFoundException, IOException {
		// A fresh stream is opened for each decode because the bounds pass consumes the first one.
		InputStream stream = resolver.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(stream, null, options);
		} finally {
			stream.close();
		}
	}
}
