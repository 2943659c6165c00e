/*
 * Drives the debug mode screen. A code typed into the PIN field unlocks it and turns on the
 * DebugLog flags set here. Further buttons start or stop the file logger and offer the log file
 * for sending by mail. The finish button stops logging, deletes the log file, turns those flags
 * off again and closes the screen. The screen's layouts and logger indicator are updated through
 * the MailSettingsDebugMode it holds.
 */
package com.zendato.email.lite.blue.activity.settings;

import android.net.Uri;
import android.view.View;

import com.zendato.email.lite.blue.R;
import com.zendato.email.lite.blue.provider.AttachmentProvider;
import com.zendato.email.lite.blue.theme.DebugLog;
import com.zendato.email.lite.blue.theme.FileLogger;
import com.zendato.email.lite.blue.view.DialogFactory;

import java.io.File;

/***
 * デバッグモード　クリック処理
 */
final class DebugModeClickListener implements View.OnClickListener
{
	final MailSettingsDebugMode debugMode;
	
	/***
	 * Constructor
	 */
	DebugModeClickListener(MailSettingsDebugMode mode)
	{
		debugMode = mode;
	}
	
	/*
	 * クリック処理
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v)
	{
		Uri uri;
		FileLogger fileLogger;
		
		switch (v.getId())
		{
			case R.id.btn_title_left:
			{
				debugMode.closeWithTransition();
				break;
			}
			case R.id.btn_checkin:
			{
				// デバッグモード開始
				if ("*#106136#".equals(debugMode.pinNumberEdit.getText().toString()))
				{
					debugMode.checkinLayout.setVisibility(View.GONE);
					debugMode.checkoutLayout.setVisibility(View.VISIBLE);
					
					fileLogger = DebugLog.getFileLogger();
					// The indicator is set from the logger's actual state, since logging may
					// already be running when the screen is unlocked.
					debugMode.updateLoggerState(fileLogger.isRunning());
					
					// debug log enabled
					DebugLog.logToFileEnabled = true;
					DebugLog.warnEnabled = true;
					DebugLog.infoEnabled = true;
					DebugLog.verboseEnabled = true;
					DebugLog.wtfEnabled = true;
					DebugLog.debugEnabled = true;
					DebugLog.traceEnabled = true;
				}
				break;
			}
			case R.id.btn_action_logger:
			{
				// ログファイル作成開始
				fileLogger = DebugLog.getFileLogger();
				if (fileLogger.isRunning())
				{
					// 作成中→停止
					fileLogger.stopFileLogger();
					debugMode.updateLoggerState(false);
				}
				else
				{
					// 停止中→開始
					fileLogger.startFileLogger();
					debugMode.updateLoggerState(true);
				}
				break;
			}
			case R.id.btn_send_logfile:
			{
				fileLogger = DebugLog.getFileLogger();
				// A running logger is stopped first, so the file is checked and attached while
				// nothing is writing to it.
				if (fileLogger.isRunning())
				{
					// ログファイル停止
					fileLogger.stopFileLogger();
					debugMode.updateLoggerState(false);
				}
				
				// ログファイルをメール添付送信する。
				File outputDir = AttachmentProvider.getAppStorageDir();
				File outputFile = new File(outputDir, "inomail_debug.log");
				uri = Uri.parse("file://" + outputFile.getAbsolutePath());
				// A missing or empty file gets only an informational dialog with no listener; the
				// send dialog appears only when there is something to send.
				if (outputFile.exists() && outputFile.length() > 0) 
				{
					String title = "Do you want to send Debug Message?";
					DialogFactory.messageDialog(debugMode, null, title, 0xff0000ffL,
							new SendDebugLogDialogListener(this, uri)).show();
				}
				else
				{
					String title = "Debug message isnt't created. Try again";
					DialogFactory.messageDialog(debugMode, null, title, 0xff000000L, null).show();
				}
				break;
			}
			case R.id.btn_debug_finish:
			{
				// デバッグモード終了
				fileLogger = DebugLog.getFileLogger();
				if (fileLogger.isRunning()) 
				{
					fileLogger.stopFileLogger();
				}
				File logFile = new File(AttachmentProvider.getAppStorageDir(), "inomail_debug.log");
				if (logFile.exists()) 
				{
					// If the file cannot be deleted now, deleteOnExit removes it when the virtual
					// machine exits normally.
					if (!logFile.delete()) 
					{
						logFile.deleteOnExit();
					}
				}
				
				// debug log disabled
				DebugLog.warnEnabled = false;
				DebugLog.infoEnabled = false;
				DebugLog.verboseEnabled = false;
				DebugLog.wtfEnabled = false;
				DebugLog.debugEnabled = false;
				DebugLog.traceEnabled = false;
				DebugLog.logToFileEnabled = false;
				
				debugMode.finish();
				break;
			}
		}
	}
}
