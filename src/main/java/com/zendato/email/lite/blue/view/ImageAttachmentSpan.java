/*
 * An ImageSpan that draws a bitmap and also carries the Uri it was built from. It holds a string
 * tag, a maximum width that defaults to 500, and an integer offset, each exposed through a getter
 * and setter except the Uri, which is fixed at construction.
 */
package com.zendato.email.lite.blue.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.style.ImageSpan;

public class ImageAttachmentSpan extends ImageSpan
{
	/**
	 * This field holds the Uri returned by getUri, while getTag returns the separate string in
	 * __tag.
	 */
	private Uri tag = null;
	private int margin = 0;
	
	private String __tag = null;
	private int maxWidth = 500;
	
	private int offset = 0;
	
	public ImageAttachmentSpan(Context context, Bitmap bitmap, Uri uri) 
	{
		super(context, bitmap);
		tag = uri;
	}
	
	public final String getTag() 
	{
		return __tag;
	}

	public final void setTag(String str) 
	{
		__tag = str;
	}

	public final Uri getUri() 
	{
		return tag;
	}

	public final int getMaxWidth() 
	{
		return maxWidth;
	}

	public final void setMaxWidth(int width) 
	{
		maxWidth = width;
	}

	public final int getOffset() 
	{
		return offset;
	}

	public final void setOffset(int pos) 
	{
		offset = pos;
	}
}
