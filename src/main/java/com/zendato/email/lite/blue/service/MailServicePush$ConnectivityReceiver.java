package com.zendato.email.lite.blue.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.theme.DebugLog;

/**
 * Tracks a single network at a time. While on wifi, mobile changes are ignored, and the reverse
 * also holds. Only loss of the tracked network resets the state to 0 and stops the pushers.
 */
public class MailServicePush$ConnectivityReceiver extends BroadcastReceiver {
   		// 0: not connected, 1: wifi connected, 2: mobile connected
   		private int activeNetwork = 0;

   		final MailServicePush service;

   		public MailServicePush$ConnectivityReceiver(MailServicePush service) {
   			this.service = service;
   		}

   		@Override
   		public void onReceive(Context context, Intent intent) {
   			try {
   				if( intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) ) {  
   					ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
   					NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
   					NetworkInfo mobileNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
   					final MailingController controller = ControllerProvider.getHelper( this.service );
   					if ( activeNetwork == 0 ) {
   						// If we aren't connected, look for a wifi or mobile connection; pushers will be kicked
   						if (wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
   							activeNetwork = 1; 
   							if (DebugLog.debugEnabled) { 
   								DebugLog.info( MailServicePush.TAG, "[ConnectivityReceiver] onReceive - WIFI Connected"); 
   							}
       		  
   							// Starting pushers does network work, so it runs on the service's
   							// executor and not on the receiver's thread.
   							this.service.runOnExecutor(new Runnable() {
   								public void run() {
   									controller.doAllPusher(true);
   								}
   							});
   						} else if (mobileNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
   							activeNetwork = 2; 
   							if (DebugLog.debugEnabled) { 
   								DebugLog.info( MailServicePush.TAG, "[ConnectivityReceiver] onReceive - MOBILE Connected"); 
   							}
       		  
   							this.service.runOnExecutor(new Runnable() {
   								public void run() {
   									controller.doAllPusher(true);
   								}
   							});
   						}
   					} else if (activeNetwork == 1) { // If on wifi, look for it to go down
   						if ( wifiNetworkInfo.getState() == NetworkInfo.State.DISCONNECTED || 
   								wifiNetworkInfo.getState() == NetworkInfo.State.DISCONNECTING ) { 
      			
   							activeNetwork = 0; 
   							if (DebugLog.debugEnabled) { 
   								DebugLog.info( MailServicePush.TAG, "[ConnectivityReceiver] onReceive - WIFI Not Connected"); 
   							}

   							// Release pending sleeps and stop all pushers
   							MailServicePush.stopAllPushers(controller);
   						}
   					} else if (activeNetwork == 2 && ( mobileNetworkInfo.getState() == NetworkInfo.State.DISCONNECTED || 
   								mobileNetworkInfo.getState() == NetworkInfo.State.DISCONNECTING )) { // If on mobile, look for it to go down
   							activeNetwork = 0; 
      				  
   							if (DebugLog.debugEnabled) { 
   								DebugLog.info( MailServicePush.TAG, "[ConnectivityReceiver] onReceive - MOBILE Not Connected"); 
   							}
      				
   							// Same teardown as for wifi: pending sleeps are dropped without
   							// waking, and every folder is stopped.
   							MailServicePush.stopAllPushers(controller);
   					}
   				}
   			} catch (Exception e) {
   				if (DebugLog.logToFileEnabled) { DebugLog.error( MailServicePush.TAG, "[ConnectivityReceiver] onReceive - Exception=["+e.getMessage()+"]", e); }
   				// 여기서 죽는것을 원치 않는다 
   			}
   		}
   		
   	}
