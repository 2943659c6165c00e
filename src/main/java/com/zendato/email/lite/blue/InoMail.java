/*
 * Application class that runs first in the process. onCreate publishes the instance, points the
 * temp and mail-cache directories at the cache dir, creates the data, theme and settings
 * singletons, clamps the stored list font size and creates analytics. It then hands
 * setServicesEnabled to a background task. setServicesEnabled turns the compose activity, boot
 * receiver and both mail services on when at least one account exists and off when none does, and
 * asks MailService to reschedule when that service is explicitly enabled.
 */
package com.zendato.email.lite.blue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.zendato.email.lite.blue.activity.MailMessageCompose;
import com.zendato.email.lite.blue.common.BackgroundTask;
import com.zendato.email.lite.blue.service.BootReceiver;
import com.zendato.email.lite.blue.service.MailService;
import com.zendato.email.lite.blue.service.MailServicePush;
import com.zendato.email.lite.blue.theme.AppSettings;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.io.File;
import java.util.HashMap;

public class InoMail extends Application {

	/**
	 * Set in onCreate; getAnalytics and PolicyManager read it, so they fail or get null if used
	 * before then.
	 */
	public static Application instance = null;

	/**
	 * Shared MIME filter arrays; final fixes only the references, not the array contents.
	 */
	public static final String[] allMimeTypes = new String[] {"*/*"};
	public static final String[] imageVideoMimeTypes = new String[] { "image/*", "video/*" };
	public static final String[] wildcardMimeTypes = new String[] {"*/*"};
	public static final String[] imageVideoAudioMimeTypes = new String[] { "image/*", "video/*", "audio/*" };
	public static final String[] imageMimeTypes = new String[] {"image/*"};
	public static final String[] emptyMimeTypes = new String[] {};
	public static final String[] pictureMimeTypes = new String[] {"image/*"};
	public static final String[] noMimeTypes = new String[] {};
	public static final String[] audioMimeTypes = new String[] { "audio/*" };
	public static final String[] calendarMimeTypes = new String[] { "text/calendar", "text/x-vcalendar" };

	private static HashMap pendingMap = new HashMap();

	private static boolean initialized = false;
	private static AnalyticsTracker analytics = null;

	public static final String getPathSeparator() {
		return "/";
	}

	private static File tempDirectory;

	/**
	 * Throws until onCreate has assigned tempDirectory from getCacheDir.
	 */
	public static File getTempDirectory() {  
		if (tempDirectory == null) {
			throw new RuntimeException("TempDirectory not set." +
					"  If in a unit test, call Email.setTempDirectory(context) in setUp().");
		}
		return tempDirectory;
	}

	/**
	 * Enables the mail components when at least one account exists and disables them otherwise.
	 *
	 * @param context The context.
	 * @return true if the components were enabled.
	 */
	public static boolean setServicesEnabled(Context context) {

		// Despite its name, addressId holds the account count; any value above zero enables the
		// components.
		int addressId = com.zendato.email.lite.blue.provider.EmailDataSet.getInstance().getAccountCount();
		boolean sync = addressId > 0 ? true : false;

		if(DebugLog.logToFileEnabled) { 
			String temp01 = "";
			if(sync)
				temp01 = "TRUE";
			else
				temp01 = "FALSE";
			StringBuilder sb00 = new StringBuilder();
			sb00.append("setServicesEnabled - Service Enabled, enable=[");
			sb00.append(temp01);
			sb00.append("]");
			DebugLog.getPendingLogCount();
		}

		PackageManager pm = context.getPackageManager();

		if(DebugLog.logToFileEnabled) { 
			StringBuilder sb00 = new StringBuilder();
			sb00.append("setServicesEnabled - Service Enabled By Argument's enabled=[");
			sb00.append(sync);
			sb00.append("]");
			DebugLog.getPendingLogCount();
		}
		// The reschedule request is made before the components are disabled below, while
		// MailService can still report ENABLED.
		if(!sync){
			ComponentName mservice = new ComponentName(context, MailService.class);
			// getComponentEnabledSetting returns ENABLED only for an explicitly set state, so a
			// service still in its manifest default state does not trigger the request.
			if(pm.getComponentEnabledSetting(mservice) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED){
				MailService.requestReschedule(context);
			}
		}

		// DONT_KILL_APP keeps the running process alive while each component's state changes.
		pm.setComponentEnabledSetting(new ComponentName(context, MailMessageCompose.class),
				(sync) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
						: PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

		pm.setComponentEnabledSetting(new ComponentName(context, BootReceiver.class),
				(sync) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
						: PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

		pm.setComponentEnabledSetting(new ComponentName(context, MailService.class),
				(sync) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
						: PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

		pm.setComponentEnabledSetting(new ComponentName(context, MailServicePush.class),
				(sync) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
						: PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

		// MailService was just set to enabled above, so when accounts exist this check normally
		// passes and a reschedule is requested.
		if(sync){
			ComponentName mservice = new ComponentName(context, MailService.class);
			if(pm.getComponentEnabledSetting(mservice) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED){
				MailService.requestReschedule(context);
			}
		}

		return sync;
	}

	public static AnalyticsTracker getAnalytics() {
		if(analytics == null) {
			// Uses the static instance, which is null until onCreate has run.
			analytics = AnalyticsTracker.getInstance(InoMail.instance);
		}
		return analytics;
	}

	@Override
	public void onCreate() {

		super.onCreate();

		if(DebugLog.logToFileEnabled)
			DebugLog.getPendingLogCount();

		// Must come before the singletons below, since PolicyManager and getAnalytics reach the
		// context through this field.
		instance = this;
		InoMail.tempDirectory = this.getCacheDir();
		com.zendato.email.lite.blue.mail.cache.MailCacheConfig.setCacheDirectory(this.getCacheDir());

		com.zendato.email.lite.blue.provider.EmailDataSet.getInstance();
		com.zendato.email.lite.blue.theme.ThemeManager.getInstance();
		AppSettings p = AppSettings.getInstance(this);

		// A failure in the settings clamp or in analytics setup is ignored so that startup still
		// reaches the services task.
		try {
			// Clamp the message list font size to the largest supported value
			if (p.getMessageListFontSize() > 3) {
				SharedPreferences.Editor editor = p.getEditor();
				p.setMessageListFontSize(editor, 3);
				AppSettings.commitOrApply(editor);
			}

			// Assigning analytics here means later getAnalytics calls skip creation.
			analytics = AnalyticsTracker.getInstance(this);
		}
		catch (Exception e3) {}

		// The account count and the component toggling run through BackgroundTask rather than
		// inline in onCreate.
		BackgroundTask.execute(new ServicesEnablerTask(this));

	}

	@Override
	public void onTerminate() {

		super.onTerminate();

		// Android calls onTerminate only in emulated processes, so this warning is not expected on
		// real devices.
		DebugLog.warn("Email", "onTerminate - InoMail App terminated!!!");
	}
}
