/*
 * An ImageSpan constructed with a null bitmap that exposes text and count values through getters.
 */
package com.zendato.email.lite.blue.view;

import android.graphics.Bitmap;
import android.text.style.ImageSpan;

public final class PlaceholderImageSpan extends ImageSpan
{

	public final String getText()
	{
		return text;
	}

	public final int getCount() 
	{
		return count;
	}
	
	private String text;
	private int count;

	protected PlaceholderImageSpan() 
	{
		super((Bitmap)null);
	}
}
