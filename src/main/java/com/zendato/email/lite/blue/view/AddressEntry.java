/*
 * Holds one AddressPopupMenu suggestion row, with a display name and an address, both trimmed.
 */
package com.zendato.email.lite.blue.view;

import android.text.TextUtils;

public final class AddressEntry 
{
	final AddressPopupMenu owner;
	
	public String name;
	public String address;
	public int order;
	
	public AddressEntry(AddressPopupMenu theowner, String name, String address)
	{
		owner = theowner;
		order = 0;
		
		String addr = "";
		if(address != null)
			addr = address;
		
		// An empty or null name falls back to the address. For example, (null, " x@y ") gives both
		// name and address as "x@y".
		if(!TextUtils.isEmpty(name))
			this.name = name.trim();
		else
			this.name = addr.trim();
		
		this.address = addr.trim();
	}	
	
}
