package com.zendato.email.lite.blue.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendato.email.lite.blue.InoMail;
import com.zendato.email.lite.blue.theme.DebugLog;

/**
 * Reschedules the mail services after boot and when device storage is available again.
 */
public class BootReceiver extends BroadcastReceiver {
 
	/**
	 * Boot starts the refresh alarm and the push service only when setServicesEnabled reports an
	 * active account; otherwise nothing is scheduled.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
		    	
		    if ( DebugLog.logToFileEnabled ){ DebugLog.warn( "BootReceiver","onRecevie - recevice, action=[ ACTION_BOOT_COMPLETED ]" ); }
		    	
	    	// if an active account exists, launch mail service
    		if( InoMail.setServicesEnabled(context) ){	
  
    			// schedule account refresh 
		        MailService.requestReschedule( context );
                    
				// start push service
		    	MailServicePush.startPusherService( context );			
    		}
        } else if (Intent.ACTION_DEVICE_STORAGE_LOW.equals(intent.getAction())) {
            if (DebugLog.logToFileEnabled) { DebugLog.getPendingLogCount(); } 
        } else if (Intent.ACTION_DEVICE_STORAGE_OK.equals(intent.getAction())) {
        	if (DebugLog.logToFileEnabled) { DebugLog.getPendingLogCount(); } 
            // When storage becomes available again, only the account refresh is rescheduled, and
            // the push service is left as it is.
            MailService.requestReschedule(context);
        }
	} 
}
