/*
 * Keeps push mail connections alive from a started Android service. Static helpers send intents to
 * the service, and onStartCommand dispatches on the action: it starts, stops, or refreshes pushers
 * through the MailingController, schedules the next refresh or watchdog alarm, or ends a sleep.
 * sleep lets a pusher thread drop its wake lock and block on a latch until an elapsed-realtime
 * alarm delivers ACTION_END_SLEEP; endSleep then matches the sleep by latch id through the static
 * pendingSleeps map. A single-thread executor runs network work in submission order, and a
 * receiver registered in onCreate tracks wifi and mobile state and stops all pushers when the
 * active network drops.
 */
package com.zendato.email.lite.blue.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.SystemClock;

import com.zendato.email.lite.blue.common.ControllerProvider;
import com.zendato.email.lite.blue.common.Heartbeat;
import com.zendato.email.lite.blue.controller.MailingController;
import com.zendato.email.lite.blue.provider.EmailDataSet;
import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MailServicePush extends Service {
	/**
	 * Log tag, also used by ConnectivityReceiver.
	 */
	static final String TAG = "MailServicePush";
	
	/**
	 * Actions dispatched by onStartCommand; the refresh, end-sleep, and alive actions are also
	 * delivered by alarms that this class sets.
	 */
	private static final String ACTION_DO_PUSHER_ALL        = "com.zendato.email.intent.action.MAIL_SERVICE_START_PUSHER_SERVICE";
	private static final String ACTION_STOP_PUSHER_ALL      = "com.zendato.email.intent.action.MAIL_SERVICE_STOP_PUSHER_SERVICE";	
	private static final String ACTION_DO_PUSHER            = "com.zendato.email.intent.action.MAIL_SERVICE_START_PUSHER";
	private static final String ACTION_STOP_PUSHER          = "com.zendato.email.intent.action.MAIL_SERVICE_STOP_PUSHER";	
	private static final String ACTION_REFRESH_PUSHER_ALL  = "com.zendato.email.intent.action.MAIL_SERVICE_REFRESH_PUSHER";
	private static final String ACTION_ENABLE_SERVICE       = "com.zendato.email.intent.action.MAIL_SERVICE_ENABLE_SERVICE";
	private static final String ACTION_END_SLEEP            = "com.zendato.email.intent.action.MAIL_SERVICE_END_SLEEP";
	private static final String ACTION_WATCHDOG_PUSHER      = "com.zendato.email.intent.action.MAIL_SERVICE_WATCHDOG_PUSHER";
	private static final String ACTION_ALIVE_PUSHER         = "com.zendato.email.intent.action.MAIL_SERVICE_ALIVE_PUSHER";
	
	/**
	 * EXTRA_ACCOUNT_ID carries a long account id, with -1 meaning all accounts; EXTRA_LATCH_ID
	 * carries the int latch id of a sleep.
	 */
	private static final String EXTRA_ACCOUNT_ID            = "com.zendato.email.intent.extra.ACCOUNT";
	private static final String EXTRA_LATCH_ID              = "com.zendato.email.intent.extra.LATCHID";

    /**
     * Created in onCreate with one thread and shut down in onDestroy; while it is null,
     * runOnExecutor runs tasks inline on the calling thread.
     */
    private ExecutorService executor = null;

    /** Pending sleeps [latch id, SleepRecord] */
    static ConcurrentHashMap< Integer, SleepRecord > pendingSleeps = new ConcurrentHashMap< Integer, SleepRecord >();;

    /**
     * Source of latch ids that are unique within the process; getAndIncrement yields 0, 1, 2 and
     * so on.
     */
    private static AtomicInteger latchIds = new AtomicInteger();
    
    /**
     * State of one sleep. endSleep counts wakeLatch down to wake the sleeper early, and heartbeat
     * with sleepTime is used to re-acquire the wake lock for the same span.
     */
    private static class SleepRecord{
        private Heartbeat heartbeat; 
        private CountDownLatch wakeLatch;
        private CountDownLatch relatchLatch;
        private long sleepTime;
    }

    /**
     * Releases the heartbeat and waits until the end-sleep alarm fires or sleepTime has passed
     * @param heartbeat The hold on the wakelock that will be released for the sleep duration
     * @param sleepTime The amount of time to sleep
     */
    public static void sleep(Context context, Heartbeat heartbeat, long sleepTime) {
    	// Taken before the record exists; this id keys pendingSleeps and travels in the alarm
    	// intent.
    	Integer latchId = latchIds.getAndIncrement();
        if (DebugLog.debugEnabled) {
        	DebugLog.info( TAG, "sleep - Enter Into Sleep Mode, sleepTime=["+sleepTime+"]" );
        }
        try {        
        	SleepRecord record = new SleepRecord();
            record.wakeLatch = new CountDownLatch(1);
            record.relatchLatch = new CountDownLatch(1);
            record.heartbeat = heartbeat;
            record.sleepTime = sleepTime;
            // Registered before the alarm is set, so an early END_SLEEP can find the record.
            pendingSleeps.put(latchId, record);
            //SystemClock.elapsedRealtime() 부팅때 부터 지금까지 Milisecond 시간이 주어진다 
            long alarmTime = SystemClock.elapsedRealtime() + sleepTime;
            
           //슬립에 대한 Intent를 시작하면서 updateCurrent로 사용하여 최신의 정보를 갱신한다 
           Intent i = new Intent();
            i.setClass(context, MailServicePush.class);
            i.setAction(ACTION_END_SLEEP);
            i.putExtra(EXTRA_LATCH_ID, latchId);
            // Extras are not part of PendingIntent identity, so every sleep shares this one. A
            // later sleep replaces the earlier alarm and its latch id, and the earlier sleeper
            // then ends by its own timeout.
            PendingIntent pi =  PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmTime, pi);
            
            if (heartbeat != null) {
                // Released only after the alarm is set; the device may then sleep, and the
                // ELAPSED_REALTIME_WAKEUP alarm still wakes it.
                heartbeat.release();
            } 
            
            // Blocks for at most sleepTime ms. A false return means no endSleep counted down in
            // time.
            if (!record.wakeLatch.await(sleepTime, TimeUnit.MILLISECONDS)) {
                if (DebugLog.debugEnabled) { 
                    new StringBuilder("sleep - latch timed out, id=[").append(latchId).append("], thread=[")
                            .append(Thread.currentThread().getName()).append("]");
                    DebugLog.getPendingLogCount();
                }
            }
            
            // Whoever removes the record first re-acquires the wake lock. Null means endSleep
            // already took the record; a record here means the timeout path must re-acquire.
            SleepRecord record1 = pendingSleeps.remove(latchId);
            if (record1 == null) {
            	try {
                  // Bounded wait of 5000 ms before the sleep returns to its caller.
                  if ( !record.relatchLatch.await(5000, TimeUnit.MILLISECONDS)) {
                	 if (DebugLog.debugEnabled) {
                         DebugLog.warn(TAG, "sleep - mRelatch timed out, id=[" + latchId + "], thread=[" +  Thread.currentThread().getName() + "]");
                     }
                    }
                } catch (InterruptedException e) {
                	if (DebugLog.logToFileEnabled) { 
                        DebugLog.error(TAG, "sleep - InterruptedException=["+e.getMessage()+"]", e);
                    }
                }
             } else {
            	 reAquireWakeLock(record1);
             }
         } catch (InterruptedException e) {
        	 if (DebugLog.logToFileEnabled) { 
                 DebugLog.error(TAG, "sleep - InterruptedException=["+e.getMessage()+"]", e);
             }
         } 
     }

    /**
     * Called when it's time to end a sleep.
     * @param id The id of the SleepRecord
     * @param doWake Whether or not to awaken the wakeLock
     */
    private static void endSleep(Integer id, boolean doWake) {
    	// 만약 무시되는 값인 경우 돌려보낸다 
        if (id == -1) return;

        // The removal is the claim: a second endSleep for the same id, or one arriving after sleep
        // timed out, finds null and returns.
        SleepRecord record = pendingSleeps.remove(id);
        if (record == null) {
        	if (DebugLog.debugEnabled) {
        		new StringBuilder("endSleep - Already Finished, id=[").append(id).append("]");
        		DebugLog.getPendingLogCount();
             }
            return;
        }

        CountDownLatch latch = record.wakeLatch;
        // With doWake false, the record is dropped but the latch is left alone, so the sleeper
        // stays blocked until its own timeout and then finds the record gone.
        if (latch != null && doWake) {
        	reAquireWakeLock(record);
        	// The wake lock is re-acquired before countDown, so the woken thread resumes while the
        	// lock is held.
        	latch.countDown();
        } else if (DebugLog.debugEnabled) {
        	new StringBuilder("endSleep - Not Found CountDownLatch, id=[").append(id).append("]");
        	DebugLog.getPendingLogCount();
        }
    }
    
    /**
     * Re-acquires the record's heartbeat for sleepTime ms under the heartbeat's monitor; a null
     * heartbeat is skipped.
     */
    private static void reAquireWakeLock(SleepRecord record) {
    	if (DebugLog.debugEnabled) {
	         DebugLog.info(TAG, "reAquireWakeLock - End Sleep, Thread Name=[" + Thread.currentThread().getName() + "]");
	     }
		 Heartbeat hrb = record.heartbeat;
		 if (hrb != null) {
	         synchronized (hrb) {
	             hrb.acquire(record.sleepTime); 
	         }
	     }
	}

	/**
	 * The interval is fixed at 840000 ms (14 minutes) and only takes effect if the controller
	 * reports at least one pusher. With no pushers, delta stays -1 and no alarm is set.
	 */
	static void schedulePushers(Context context, MailingController controller) {
         long nextTime = -1;
         int delta = -1;
         long refreshInMillisecond = 840000L;
         // Resubscribe to push folders every 14 minutes
         for (Object si : controller.getPushers()) {
             // Since the interval is a constant, the loop simply yields 840000 as soon as any
             // pusher exists.
             if (refreshInMillisecond < delta || delta == -1) {
            	 delta = (int)refreshInMillisecond;
             }
         }
         
         if (DebugLog.debugEnabled) {
            DebugLog.warn(TAG, "schedulePushers - Pusher refresh interval=[" + delta + "]");
         }
         
         // A positive delta places the alarm delta ms ahead on the elapsed clock, for example
         // 840000 ms after the current elapsedRealtime.
         if (delta > 0) {
             nextTime = SystemClock.elapsedRealtime() + delta;
         } else {
             nextTime = -1;
         }
         if (nextTime > 0) {
             if (DebugLog.debugEnabled) { 
                 new StringBuilder("schedulePushers - Next pusher refresh scheduled, NextTime=[").append(new Date(nextTime))
                         .append("]");
                 DebugLog.getPendingLogCount();
             }        	 
             Intent i = new Intent();
             i.setClass(context, MailServicePush.class);
             i.setAction(ACTION_REFRESH_PUSHER_ALL);
             // Same component, action, and request code 0 as the PendingIntent cancelled for
             // ACTION_STOP_PUSHER_ALL, so that cancel removes this alarm, and each reschedule
             // replaces the previous one.
             PendingIntent pi =  PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
             AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
             am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, nextTime, pi);
         }
     }	

	public static void requestReschedule(Context context) {
		// No branch in onStartCommand matches ACTION_ENABLE_SERVICE, so this intent takes the
		// default branch: refreshAccounts, then schedulePushers if that reports busy.
		sendAccountIntent(context, -1, ACTION_ENABLE_SERVICE);
	}
	
    public static void startPusherService(Context context) {
        if (DebugLog.debugEnabled) { DebugLog.getPendingLogCount(); }
        // -1 stands for all accounts; the DO_PUSHER_ALL branch reads no account id.
        sendAccountIntent(context, -1, ACTION_DO_PUSHER_ALL);
   }    
    
   public static void startPusher(Context context, long accountId) {
       if (DebugLog.debugEnabled) { 
    	   new StringBuilder("actionStart - startPusher, action=[ACTION_START_PUSHER], accountId=[").append(accountId)
    	           .append("]");
    	   DebugLog.getPendingLogCount(); 
       }
       sendAccountIntent(context, accountId, ACTION_DO_PUSHER);
   }
  
   public static void stopPusher(Context context, long accountId) {
       if (DebugLog.debugEnabled) { 
    	   new StringBuilder("actionStop - stopPusher, action=[ACTION_STOP_PUSHER], accountId=[").append(accountId)
    	           .append("]");
    	   DebugLog.getPendingLogCount(); 
       }
      sendAccountIntent(context, accountId, ACTION_STOP_PUSHER);
   }
   
   /**
    * The watchdog branch sets a 60000 ms alarm for ACTION_ALIVE_PUSHER and then stops the service.
    */
   public static void startWatchdog(Context context) {
	   Intent i = new Intent();
       i.setClass(context, MailServicePush.class);
       i.setAction(ACTION_WATCHDOG_PUSHER);
       context.startService(i);
   }
  
   private static void sendAccountIntent(Context context, long accoundId, String action) {
		Intent i = new Intent();
		i.setClass(context, MailServicePush.class);
		i.setAction(action);
		i.putExtra(EXTRA_ACCOUNT_ID, accoundId);
		// startService creates the service if needed; onStartCommand then runs on the main thread.
		context.startService(i);		
   }

   /**
    * Returns true if it started a pusher of any sync account, a pending or a new one, which tells
    * the caller to schedule another refresh. An empty account list returns false.
    */
   static boolean refreshAccounts(final MailingController controller) {
	   boolean busy = false;
	   long[] accounts = EmailDataSet.getInstance().getSyncAccountIds();
	   if ( accounts.length > 0 ) {
		   for (long id: accounts){
	        	if (controller.hasPusher(id)) {
                 		// For an account that already has a pusher, the pending-pusher start
                 		// decides busy; otherwise a fresh startPusher does. The OR keeps busy true
                 		// once any account reports true.
                 		busy |= controller.startPendingPusher(id);
	        	} else {
	        		busy |= controller.startPusher(id);
	        	}
	        }
	   } 
	   return busy;
   }
   
   static boolean enableAccounts(MailingController controllerPush) {
       // Becomes true for any non-empty account list, whatever startPusher returns, so one sync
       // account is enough to schedule a refresh.
       boolean isWatchdog = false;
       long[] accounts = EmailDataSet.getInstance().getSyncAccountIds();
       if ( accounts.length > 0 ) {
	       for (long id: accounts){
	       		controllerPush.startPusher(id);
	       		isWatchdog = true;
	       	}
	   } 
       
       return isWatchdog;
   }

   /** Ends every pending sleep without waking it and stops all pushers */
   static void stopAllPushers(MailingController controller) {
       // Sleeps are ended with doWake false, so their wake locks are not re-acquired while the
       // network is down. The ConcurrentHashMap lets endSleep remove entries during this key
       // iteration.
       if (!pendingSleeps.isEmpty()) {
           for (Integer key : pendingSleeps.keySet()) {
               endSleep(key, false);
           }
       }
       controller.stopAllPushers();
   }
   
   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
       super.onStartCommand( intent, flags, startId );
       
       long accountId = -1;
       String actionName = intent.getAction();
       // Resolved once per command; tasks that run later on the executor may look the controller
       // up again.
       final MailingController controllerPush = ControllerProvider.getController(MailServicePush.this);
       if ( ACTION_DO_PUSHER_ALL.equals(actionName) ) {  // Start Pusher Service
           if (DebugLog.debugEnabled) {
        	   DebugLog.info(TAG, "onStartCommand - [ACTION_START_ALL] start AllPusher"); 
           }  
           if (enableAccounts(controllerPush)) {
           	// With no sync accounts there is nothing to push, so the service stops for this start
           	// id instead.
           	schedulePushers(MailServicePush.this, controllerPush);
           } else {
        	   stopSelf(startId);
           }
       } else if ( ACTION_STOP_PUSHER_ALL.equals(actionName) ) {
    	   controllerPush.stopAllPushers();
    	   // Cancel Alarm
           Intent iNext = new Intent();
           iNext.setClass( MailServicePush.this, MailServicePush.class );
           iNext.setAction( ACTION_REFRESH_PUSHER_ALL );
           // Built like the intent in schedulePushers, so it matches the same PendingIntent and
           // cancels the pending refresh alarm.
           PendingIntent piCheck = PendingIntent.getService( MailServicePush.this, 0, iNext, PendingIntent.FLAG_UPDATE_CURRENT);
           AlarmManager amNextCheck = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
           amNextCheck.cancel( piCheck );       	
           // stopSelf(startId) stops the service only if no newer start request has arrived since;
           // the other stopSelf calls here work the same way.
           stopSelf(startId);
       } else if ( ACTION_DO_PUSHER.equals(actionName) ) {
           accountId = intent.getLongExtra(EXTRA_ACCOUNT_ID, -1);
           if (DebugLog.debugEnabled) { DebugLog.info(TAG, "onStartCommand - [ACTION_START_PUSHER] Start Pusher, accountId=["+accountId+"]"); }    
          	 // If the extra is missing, -1 reaches startPusher.
          	 controllerPush.startPusher(accountId);
          	 schedulePushers(MailServicePush.this, controllerPush);
       } else if ( ACTION_STOP_PUSHER.equals(actionName) ) {
           accountId = intent.getLongExtra(EXTRA_ACCOUNT_ID, -1);
           if (DebugLog.debugEnabled) { 
        	   DebugLog.info(TAG, "onStartCommand - [ACTION_STOP_PUSHER] stop Pusher, accountId=["+accountId+"]");	   
           }
           controllerPush.stopPusher(accountId);
           // The service keeps running while any pusher remains enabled.
           if( !controllerPush.isPushEnabled() ){
        	   if (DebugLog.debugEnabled) { 
            	   DebugLog.info(TAG, "onStartCommand - [ACTION_STOP_PUSHER] Dosen't Have any Pusher, Stop MailServicePush");	   
               }
        	   this.stopSelf(startId);
           }
       } else if ( ACTION_REFRESH_PUSHER_ALL.equals(actionName) ) {
           // Refresh runs on the single executor thread so its network work stays off the main
           // thread and in order with other queued tasks. RefreshTask renews the IDLE of folders
           // pushing for 14 minutes, then reschedules pushers (roughly every 14 minutes).
           runOnExecutor(new RefreshTask(MailServicePush.this, controllerPush, startId));
       } else if (ACTION_END_SLEEP.equals(actionName)) {
           // The -1 default makes endSleep return at once.
           Integer id = intent.getIntExtra(EXTRA_LATCH_ID, -1);
           if (DebugLog.debugEnabled) { 
        	   DebugLog.info(TAG, "onStartCommand - [ACTION_END_SLEEP] endSleep, awake Pusher, id=["+id+"]");
           }
           endSleep(id, true);            
       } else if (ACTION_WATCHDOG_PUSHER.equals(actionName)) {
    	   DebugLog.info(TAG, "onStartCommand - [ACTION_WATCHDOG_PUSHER] install WatchDog Alarm");
    		// Now, set an alarm to get us back alive
    		long timeNext = SystemClock.elapsedRealtime() + 60000L;
    		AlarmManager am = (AlarmManager) this.getSystemService(ALARM_SERVICE);
            // This sets an alarm that will call THIS service again with the alive action
            Intent i = new Intent();
            i.setClass(MailServicePush.this, MailServicePush.class);
            i.setAction(ACTION_ALIVE_PUSHER);
            PendingIntent pi =  PendingIntent.getService(MailServicePush.this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            // Request code 0 with FLAG_UPDATE_CURRENT replaces any earlier alive alarm, so
            // repeated watchdog starts leave a single alarm 60000 ms ahead.
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeNext, pi);
            // The alarm above starts the service again with ACTION_ALIVE_PUSHER after it stops
            // here.
            stopSelf(startId);
       } else if (ACTION_ALIVE_PUSHER.equals(actionName)) {
    	   DebugLog.info(TAG, "onStartCommand - [ACTION_ALIVE_PUSHER] wakeup pusher");
    	   runOnExecutor(new Runnable() {
              public void run() {
            	  MailingController controller = ControllerProvider.getController(MailServicePush.this);
        		  controller.wakeupMailService( -1 );
        		  
            	  schedulePushers(MailServicePush.this, controller);
            	  if( !controller.isPushEnabled() ){
            		  stopSelf(startId);				
            	  }              	 
              }
           });          
       } else { 
    	   if (DebugLog.debugEnabled) { DebugLog.info(TAG, "onStartCommand - [ACTION_IS_NULL] UNKNOWN ACTION"); }
    	   // Also handles ACTION_ENABLE_SERVICE and any other action that matched no branch.
    	   if ( refreshAccounts(controllerPush) ){
           	  schedulePushers(MailServicePush.this, controllerPush);
    	   }
           if( !controllerPush.isPushEnabled() ){
        	   stopSelf(startId);				
           }              
       }

       // With START_NOT_STICKY the system does not recreate the killed service on its own; the
       // alarms and the boot receiver's intents start it again.
       return START_NOT_STICKY;
   }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    private ConnectivityReceiver connectivityReceiver = null;

    @Override
    public void onCreate() {
	super.onCreate();
	if (DebugLog.debugEnabled) { DebugLog.info(TAG, "onCreate - create Service"); }
	// One worker thread runs queued refresh, alive, and connectivity tasks one at a time, in
	// submission order.
	executor = Executors.newFixedThreadPool(1);
	
	IntentFilter filter = new IntentFilter();
	filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	
	ConnectivityReceiver re = new ConnectivityReceiver( MailServicePush.this );
	// Registered for the life of the service and unregistered in onDestroy.
	registerReceiver( re, filter );
	
	connectivityReceiver = re;
   }

    @Override
    public void onDestroy() {
	super.onDestroy();
	if (DebugLog.debugEnabled) { DebugLog.info(TAG, "onDestroy - destory Service"); }
	unregisterReceiver( connectivityReceiver );
	// shutdown lets queued tasks finish but rejects new ones; runOnExecutor's catch logs such
	// rejections.
	executor.shutdown();
   }

    void runOnExecutor(Runnable runner){
         ExecuteTask task = new ExecuteTask(runner);
         try {
            if (executor != null) {
                // execute throws RejectedExecutionException after shutdown; the catch below logs
                // it instead of failing the caller.
                executor.execute(task);
            } else {
                runner.run();
            }
         } catch (Exception e) {
             if (DebugLog.logToFileEnabled) { DebugLog.error(TAG, "runExecute - Exception=["+e.getMessage()+"]", e); }
         }
    } 

   class ExecuteTask implements Runnable {
       private final Runnable runner;

       ExecuteTask(Runnable runner) {
           this.runner = runner;
       }

       public void run() {
           try {
               // Exceptions are logged here rather than propagating out of the pool's worker
               // thread.
               runner.run();
           } catch (Exception e) {
       	      if ( DebugLog.logToFileEnabled ){ DebugLog.error(TAG, "Executor - Exception=["+e.getMessage()+"]", e); }
           }
        }
   }

    static final class ConnectivityReceiver extends BroadcastReceiver {
       		// 0: not connected, 1: wifi connected, 2: mobile connected
       		private int activeNetwork = 0;

       		/**
       		 * Used to look up the controller and to queue work on the service's executor.
       		 */
       		final MailServicePush service;

       		ConnectivityReceiver(MailServicePush service) {
       			this.service = service;
       		}

       		@Override
       		public void onReceive(Context context, Intent intent) {
       			try {
       				if( intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) ) {  
       					ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
       					NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
       					NetworkInfo mobileNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
       					final MailingController controller = ControllerProvider.getController( this.service );
       					// From state 0, a connected wifi is checked before mobile, so wifi wins.
       					// From state 1 only wifi going down counts, and from state 2 only mobile
       					// going down counts; each of these returns to 0.
       					if ( activeNetwork == 0 ) {
       						// If we aren't connected, look for a wifi or mobile connection; pushers will be kicked
       						if (wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
       							activeNetwork = 1; 
       							if (DebugLog.debugEnabled) { 
       								DebugLog.info( MailServicePush.TAG, "[ConnectivityReceiver] onReceive - WIFI Connected"); 
       							}
       		  
       							// Network work goes to the executor instead of running in
       							// onReceive on the main thread.
       							this.service.runOnExecutor(new WifiConnectedTask(this, controller));
       						} else if (mobileNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
       							activeNetwork = 2; 
       							if (DebugLog.debugEnabled) { 
       								DebugLog.info( MailServicePush.TAG, "[ConnectivityReceiver] onReceive - MOBILE Connected"); 
       							}
       		  
       							this.service.runOnExecutor(new MobileConnectedTask(this, controller));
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
      				
       							// Same stop as in the wifi branch. While the state is 2, a wifi
       							// connection is not acted on until mobile drops.
       							MailServicePush.stopAllPushers(controller);
       					}
       				}
       			} catch (Exception e) {
       				if (DebugLog.logToFileEnabled) { DebugLog.error( MailServicePush.TAG, "[ConnectivityReceiver] onReceive - Exception=["+e.getMessage()+"]", e); }
       				// 여기서 죽는것을 원치 않는다 
       			}
       		}
   		
       	}
}
