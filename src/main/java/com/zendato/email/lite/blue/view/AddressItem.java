/*
 * Holds the state of one address chip: its display name, email, position and whether a tap has
 * marked it selected.
 */
package com.zendato.email.lite.blue.view;

import android.graphics.Point;

final class AddressItem
{
	
	public boolean selected;
	public Point position;
	public String displayName;
	public String email;
	
	public AddressItem(String displayName, String email, Point pos)
	{
		this.displayName = displayName;
		this.email = email;
		this.position = pos;
		this.selected = false;		
	}	
}
