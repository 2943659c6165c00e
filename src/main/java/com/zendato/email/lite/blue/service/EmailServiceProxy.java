/*
 * Turns each binder call into a one-off bind to serviceClass. The call stores a task Runnable and
 * binds, and the connection callback starts a thread that runs the task against the received
 * binder, unbinds, and wakes the caller. validate and autoDiscover block on the connection
 * object's monitor for up to timeoutSeconds and then read the shared result field that the task
 * wrote; execute returns at once. The connection object is both the ServiceConnection and the lock
 * that every wait and notify uses, and result and pendingTask are shared between the caller's
 * thread and the runner threads.
 */
package com.zendato.email.lite.blue.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.zendato.email.lite.blue.theme.DebugLog;

/**
 * Proxy that binds to EmailService and runs a single task against it.
 */
public final class EmailServiceProxy extends EmailServiceBinder {
	/**
	 * Used to bind and unbind the service; its class name also appears in the log lines.
	 */
	final Context context;
    /**
     * Component class that bindWithTask binds to; the constructor sets it to
     * NullEmailServiceBinder.class.
     */
    final Class serviceClass;
    /**
     * Doubles as the monitor: callers wait on it, and the tasks and runTask notify on it.
     */
    ServiceConnection connection;
    /**
     * Binder handed over in onServiceConnected and read by the task when it runs; cleared on
     * disconnect.
     */
    EmailServiceBinder remoteService;
    // Result of the last task
    Object result;
    private boolean connecting;
    /**
     * Wait limit for validate and autoDiscover; the value 45 gives connection.wait(45 * 1000L),
     * which is 45000 ms.
     */
    private int timeoutSeconds;
    final ResultCallback callback; 
    /**
     * Set by bindWithTask and started by runTask once the service connects; a later bindWithTask
     * overwrites it, so only the latest task is kept.
     */
    Runnable pendingTask;
    
	/**
	 * Calls validate on the service
	 */
	private class ValidateTask implements Runnable {
		final String serverInAddress;
		final String email;
		final String password;
		final int serverInPort;
		final boolean outSsl;
		final String serverInDomain;
		final boolean outTrustCertificates;
	
		public ValidateTask(String email, String password, String serverInDomain, String serverInAddress, int serverInPort, boolean outSsl, boolean outTrustCertificates) {
			this.email = email;
			this.password = password;
			this.serverInAddress = serverInAddress;
			this.serverInPort = serverInPort;
			this.serverInDomain = serverInDomain;
			this.outSsl = outSsl;
			this.outTrustCertificates = outTrustCertificates;			
		}

		@Override
		public void run() {
            // Reads the binder once into a local, so a later onServiceDisconnected that clears
            // remoteService does not change it in the middle of the call.
            final EmailServiceBinder service = remoteService;

			if ( DebugLog.logToFileEnabled ){
			DebugLog.info( "EmailServiceProxy", new StringBuffer()
				.append("[REQ_VALIDATE] in ValidateTask, run EmailService.validate() with ")
				.append("Context=[").append( context.getClass().getName() )
				.append("], Address=[").append(email) 
				.append("], UserName=[").append(serverInAddress)
				.append("], ServerName=[").append(serverInDomain)
				.append("], ServerPort=[").append(serverInPort)
				.append("], outSsl=[").append(outSsl).toString() );
			}
            
			// result holds an Integer here, which validate unboxes after its wait; the notify
			// below wakes the caller as soon as the value is set, before runTask unbinds.
			result = service.validate( email, password, serverInDomain, serverInAddress, serverInPort, outSsl, outTrustCertificates );
			synchronized (connection) {
				connection.notify();
			}
		}		
	}	

	private class AutoDiscoverTask implements Runnable {
		private final String userName;
		private final String userPassword;
		
		public AutoDiscoverTask(String userName, String password) {
			this.userName = userName;
			this.userPassword = password;
		}

		@Override
		public void run() {
		    final EmailServiceBinder service = remoteService;

		    if ( DebugLog.logToFileEnabled ){
				DebugLog.info("EmailServiceProxy", new StringBuilder("[REQ_AUTODISCOVER] calls Autodiscover")
				.append( "#" ).append(userName).toString() );
			}
              
			
			// Same handoff as ValidateTask, but result holds a Bundle, which autoDiscover casts
			// back.
			result = service.autoDiscover( userName, userPassword);
			synchronized (connection) {
				connection.notify();
			}
		}
	};	
	
	/**
	 * Calls execute on the service
	 */
	private class ExecuteCallTask implements Runnable {
		private final ResultCallback callback;

		public ExecuteCallTask(ResultCallback callback) {
			this.callback = callback;
		}

		@Override
		public void run() {
		    final EmailServiceBinder service = remoteService;

		    if ( DebugLog.logToFileEnabled )
				DebugLog.info( "EmailServiceProxy", "calls Execute" );
			// No notify follows, because execute does not wait; the outcome reaches the caller
			// only through the callback.
			service.execute(callback);
		}
	};	
	
	private class ServiceConnectionHandler implements ServiceConnection {
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast requires the bound service's onBind to return an EmailServiceBinder.
			remoteService = (EmailServiceBinder) service;
			if ( DebugLog.logToFileEnabled ){ DebugLog.info( "EmailServiceProxy", "Servicebinder, service connected" ); }
			 
			// now with remote service, run the task off the main thread
			new Thread(new Runnable() {
				// runTask joins the task thread, so it must not block the main thread that
				// delivers this callback.
				public void run() {
					runTask();
				}
			}, "ServiceRunner").start();
		}

		public void onServiceDisconnected(ComponentName name) {
			// Only clears the field; a task that is already running keeps its own local copy.
			remoteService = null;
		}
	}

	private EmailServiceProxy( Context _context ){
		this.serviceClass = NullEmailServiceBinder.class;
		this.connection = new ServiceConnectionHandler();
		this.remoteService = null;
		result = null;
		connecting = false;	
		timeoutSeconds = 45;
		context = _context;
		callback = null;
	}	

	/**
	 * Returns the service's binder, NullEmailServiceBinder.instance.
	 */
	public static EmailServiceBinder getInstance( Context context ) {
		final EmailServiceProxy binder = new EmailServiceProxy( context );
        final EmailServiceBinder service = NullEmailServiceBinder.instance;
		return (service != null) ? service : NullEmailServiceBinder.instance;
	}

	static void runPendingTask(EmailServiceProxy proxy) {
		proxy.runTask();
	}

	// Runs the pending task, unbinds the service and wakes up the waiting caller
	private void runTask() {
		if ( DebugLog.logToFileEnabled ){
			DebugLog.getPendingLogCount();
		}
		// Running the task on its own thread and joining it lets runTask unbind only after the
		// task has finished with the binder.
		Thread thread = new Thread(pendingTask);
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			if ( DebugLog.logToFileEnabled ){
				DebugLog.warn( "EmailServiceProxy", "[REQ_SERVICE] runTask - Thread InterruptedException=[" + e.getMessage() + "]");
			}
		}
		// unbindService throws IllegalArgumentException when the connection is not bound; the
		// exception is logged and the notify below still happens.
		try {
			context.unbindService(connection);
		} catch (IllegalArgumentException e) {
			if ( DebugLog.logToFileEnabled ){
				DebugLog.warn( "EmailServiceProxy", "[REQ_SERVICE] runTask - unbindServer Is Fail, IllegalArgumentException=[" + e.getMessage() + "]");
			}
		}
		synchronized (connection) {
			if ( DebugLog.logToFileEnabled ){
				DebugLog.getPendingLogCount();
			}
			// A second wake-up after unbinding. It covers a task such as ExecuteCallTask that
			// never notifies, and it has no effect if the caller has already returned.
			connection.notify();
		}
	}

	private void bindWithTask( Runnable task ){
		// start remote service if not connected
		if (!connecting) {
			// pendingTask must be set before bindService, because onServiceConnected may run the
			// task as soon as the binding completes.
			pendingTask = task;
			if ( DebugLog.logToFileEnabled ){ 
				new StringBuilder("[REQ_SERVICE] setTask - Set BindService, Service=[")
				.append( serviceClass.getSimpleName() )
				.append("], mContext=[")
				.append( context.getClass().getName() ).append("]");
				DebugLog.getPendingLogCount();
			}
			// BIND_AUTO_CREATE creates the service if needed. A false return is only logged, so a
			// waiting caller then sits out the full timeout.
			if (!context.bindService(new Intent(context, serviceClass), connection, Context.BIND_AUTO_CREATE)) {
				if ( DebugLog.logToFileEnabled )
					DebugLog.warn( "EmailServiceProxy", "[REQ_SERVICE] setTask - bindServer Result Is [False]");
			}
		}
	}
	
	@Override
	public final int validate( String email, String password, String serverInDomain, String serverInAddress, int serverInPort, boolean outSsl, boolean outTrustCertificates ){
		bindWithTask(new ValidateTask(email, password, serverInDomain, serverInAddress, serverInPort, outSsl, outTrustCertificates) );
		// wait releases the monitor while it blocks and returns on the first notify or after
		// timeoutSeconds * 1000 ms.
		synchronized (connection) {
			long startTime = System.currentTimeMillis();
			try {
				if ( DebugLog.logToFileEnabled ){
					DebugLog.getPendingLogCount();
				}
				connection.wait(timeoutSeconds * 1000L);
			} catch (InterruptedException e) {
			}	
			if ( DebugLog.logToFileEnabled ){
				new StringBuilder( "[REQ_SERVICE] Wait finished in " )
					.append( System.currentTimeMillis() - startTime )
					.append("ms"); 
				DebugLog.getPendingLogCount();
			} 
		}
		if ( result != null && DebugLog.logToFileEnabled ){
			new StringBuilder( "validate returns " ).append( result );
			DebugLog.getPendingLogCount();
		}
		// A timeout leaves result as it was; a null result becomes 0.
		return ( result == null ) ? 0 : (Integer) result;
	}
	
	@Override
	public final Bundle autoDiscover( String userName, String userPassword ){
		// Cleared first, so a timeout returns null rather than a value left by an earlier call.
		result = null;
		bindWithTask(new AutoDiscoverTask(userName, userPassword) );
		synchronized (connection) {
			try {
				connection.wait(timeoutSeconds * 1000L);
			} catch (InterruptedException e) {
			}
		}
		// On a timeout result is null, so the returned bundle is null too.
		Bundle bundle = ( result == null )? null : (Bundle)result;
		if ( bundle != null && DebugLog.logToFileEnabled ){
			new StringBuilder( "autoDiscover returns " ).append( bundle.getInt("autodiscover_error_code") );
			DebugLog.getPendingLogCount();
		}
		return bundle;
	}
	
	@Override
	public final void execute( ResultCallback callback ){
		// Returns as soon as the bind is requested, without waiting.
		bindWithTask(new ExecuteCallTask(callback) );
	}

}
