/*
 * Runnable posted after the body loads; it reveals the owner's attachment area and hides progress
 * once no attachment downloads remain pending.
 */
package com.zendato.email.lite.blue.activity;

import android.view.View;

final class ShowBodyRunnable implements Runnable
{
	final LoadBodyTask task;

	ShowBodyRunnable(LoadBodyTask loadBodyTask) {
		task = loadBodyTask;
	}

	@Override
	public final void run()
	{
		task.owner.attachmentsLayout.setVisibility(View.VISIBLE);

		if(task.owner.pendingItems.isEmpty())
			MailMessageViewFragment.hideProgress(task.owner);
	}
}
