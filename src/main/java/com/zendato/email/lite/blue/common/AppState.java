/*
 * Keeps one process-wide list of live activities in the order they were added, with the bottom at
 * index 0 and the current screen at the end. Activities join with addTask, move to the end with
 * setCurrentActivity and leave with removeTask. The query methods scan this list, and finishAll or
 * finishAllExceptBase close screens in bulk. The first activity added also builds the shared
 * MailingController held in mainHelper, which ControllerProvider reads and fills in the same way.
 */
package com.zendato.email.lite.blue.common;

import android.app.Activity;

import com.zendato.email.lite.blue.activity.MailMessageActivity;
import com.zendato.email.lite.blue.activity.MailMessageCompose;
import com.zendato.email.lite.blue.activity.MailScreenLockActivity;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.Iterator;
import java.util.Vector;

public final class AppState {

	/**
	 * Created lazily by getInstance and then reused for the life of the process.
	 */
	private static AppState instance = null;
	/**
	 * Package visible so ControllerProvider can fill it; whichever of addTask or getController
	 * runs first builds it from its own context.
	 */
	static MailingController mainHelper = null;
	private Vector activityStack;
	/** Set by the launcher gate once it goes on to open a screen. */
	private boolean taskRunning = false;

	private AppState() {
		this.activityStack = new Vector();
	}

	public static AppState getInstance() {
		if (instance == null)
			instance = new AppState();
		return instance;
	}

	private void logIfEmpty() {
		if (!this.activityStack.isEmpty())
			return;
		if (DebugLog.logToFileEnabled)
			DebugLog.info("TaskManager", "onDestroyActivity - Activity Task Is Empty");
	}

	public final boolean hasTasks() {
		return !this.activityStack.isEmpty();
	}

	/**
	 * True once the launcher gate has opened a screen and while any activity of it is still alive.
	 */
	public final boolean isTaskRunning() {
		// Both conditions are needed: the flag is never reset here, so an empty list is what turns
		// this false after the last screen is removed or cleared.
		return this.taskRunning && !this.activityStack.isEmpty();
	}

	public final void markTaskRunning() {
		this.taskRunning = true;
	}

	public final boolean isMailMessageRunning() {
		boolean bool = false;
		Activity localActivity;
		// Only the bottom entry at index 0 is checked, so a MailMessageActivity opened above
		// another screen does not count, and neither does one that is already finishing.
		if (!this.activityStack.isEmpty()) {
			if (!this.activityStack.isEmpty()){
				localActivity = (Activity) this.activityStack.get(0);
			}
			else{
				localActivity = null;
			}
			if ((localActivity != null)
					&& ((localActivity instanceof MailMessageActivity))) {
				if (DebugLog.logToFileEnabled)
					DebugLog.warn("TaskManager",
							"isExistTaskRunning - running is "
									+ localActivity.getClass().getName());
				if (!localActivity.isFinishing())
					bool = true;
			}
		}
		return bool;
	}

	public final int getTaskCount() {
		return this.activityStack.size();
	}

	public final void addTask(Activity paramActivity) {
		this.activityStack.add(paramActivity);
		// The controller takes its context only from the first activity added while none exists;
		// later adds leave it alone.
		if (mainHelper == null)
			mainHelper = new MailingController(paramActivity);
	}

	public final void removeTask(Activity paramActivity) {
		this.activityStack.remove(paramActivity);
		logIfEmpty();
	}

	/** Makes the activity, already added by its onCreate, the top one. */
	public final void setCurrentActivity(Activity paramActivity) {
		// Remove then add moves an existing entry to the end; an activity not yet in the list is
		// simply appended.
		this.activityStack.remove(paramActivity);
		this.activityStack.add(paramActivity);
	}

	public final void finishAll() {
		try {
			// If any finish call throws, the exception is logged and the list is left uncleared.
			Iterator localIterator = this.activityStack.iterator();
			while (true) {
				if (!localIterator.hasNext()) {
					this.activityStack.clear();
					logIfEmpty();
					return;
				}
				((Activity) localIterator.next()).finish();
			}
		} catch (Exception localException) {
			DebugLog.error("TaskManager", "killAllTask - Exception=[" + localException.getMessage() + "]",
					localException);
		}
	}

	public final Activity getTopActivity() {
		// Returns the last entry, the most recently added or re-topped activity, or null when the
		// list is empty.
		if (this.activityStack.isEmpty()){
			return null;
		}
		else{
			int i = this.activityStack.size();
			return (Activity) this.activityStack.get(i - 1);
		}
	}

	public final boolean hasScreenLockActivity() {
		boolean bool = false;
		Iterator localIterator = this.activityStack.iterator();
		while (true) {
			// Stops at the first MailScreenLockActivity found and returns false once the iterator
			// runs out.
			if (localIterator.hasNext()) {
				if (!(localIterator.next() instanceof MailScreenLockActivity)) {
					continue;
				}
				bool = true;
			}
			return bool;
		}
	}

	public final boolean hasComposeActivity() {
		boolean bool = false;
		Iterator localIterator = this.activityStack.iterator();
		while (true) {
			// Same scan as hasScreenLockActivity, looking for a MailMessageCompose instead.
			if (localIterator.hasNext()) {
				if (!(localIterator.next() instanceof MailMessageCompose)) {
					continue;
				}
				bool = true;
			}
			return bool;
		}
	}

	/**
	 * 终止除栈底activity外的所有activity
	 */
	public final void finishAllExceptBase() {
		int arg = this.activityStack.size();
		// Index 0 is skipped; the others are only told to finish and stay in the list until their
		// own removeTask call.
		for (int i = 0; i < arg; i++) {
			if (i != 0) {
				Activity mActivityRef = (Activity) this.activityStack.get(i);
				mActivityRef.finish();
			}
		}
	}

	public final void clearTasks() {
		// Unlike finishAll, this drops the references without finishing any activity.
		this.activityStack.clear();
	}
}
