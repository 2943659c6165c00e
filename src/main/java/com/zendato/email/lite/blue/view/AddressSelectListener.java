/*
 * Receives the AddressEntry tapped in an AddressPopupMenu list.
 */
package com.zendato.email.lite.blue.view;

public interface AddressSelectListener 
{
	public abstract void onEntrySelected(AddressEntry entry);
}
