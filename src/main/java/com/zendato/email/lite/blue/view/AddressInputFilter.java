/*
 * Rejects any text typed or pasted into an address field that contains ';', '<' or '>'.
 */
package com.zendato.email.lite.blue.view;

import android.text.InputFilter;
import android.text.Spanned;

import com.zendato.email.lite.blue.theme.DebugLog;

final class AddressInputFilter
implements InputFilter
{
	final EditTextAddress address;
	
	AddressInputFilter(EditTextAddress edittext) 
	{
		address = edittext;
	}

	@Override
	public final CharSequence filter(CharSequence source, 
            int start,
            int end, 
            Spanned dest, 
            int dstart, 
            int dend)	
	{
		try
		{			
			// Only the inserted range [start, end) is scanned. One forbidden character drops the
			// whole insertion by returning "", so pasting "a<b" adds nothing.
			int len = end;
			int i = start;
			while(i < len)
			{
				if(source.charAt(i) == ';' ||
				   source.charAt(i) == '>' || 
				   source.charAt(i) == '<') 
				{
					return "";
				}
				i++;
			}									
		}
		catch(Exception e)
		{
			DebugLog.error("EditTextAddress", 
					          "EditTextAddress.Construct - Exception=" + e.getMessage(), 
					          e);
		}
		// Returning null tells Android to accept the source unchanged.
		return null;
	}
}
