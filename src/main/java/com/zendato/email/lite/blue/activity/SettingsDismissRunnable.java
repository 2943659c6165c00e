/*
 * Closes the sliding menu when run if it is still showing, so a delayed dismissal does nothing
 * once the menu is already closed.
 */
package com.zendato.email.lite.blue.activity;

final class SettingsDismissRunnable implements Runnable
{
	final MailboxMenuListener owner;

	SettingsDismissRunnable(final MailboxMenuListener slidingMenuHandler)
	{
		this.owner = slidingMenuHandler;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run()
	{
		if (owner.activity.slidingMenu.isMenuShowing()) {
			owner.activity.slidingMenu.toggle();
		}
	}
}
