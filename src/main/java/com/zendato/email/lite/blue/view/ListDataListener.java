/*
 * Reports a loaded item list, an appended item list, or a reset, through three separate callbacks.
 */
package com.zendato.email.lite.blue.view;

import java.util.List;

public interface ListDataListener 
{
	public abstract void onItemsLoaded(List<? extends Object> items);
	public abstract void onItemsAppended(List<? extends Object> items);
	public abstract void onReset();
}
