/*
 * Runs Command objects one at a time on its own background thread, first queued first run, once
 * start has been called. putCommand refuses a command whose key matches the running one or a
 * waiting one. cancelCommands removes queued commands of chosen types and flags the running one.
 * Queue changes and reads of current take one static lock shared by every instance, while run
 * takes commands without that lock.
 */
package com.zendato.email.lite.blue.controller;

import com.zendato.email.lite.blue.theme.DebugLog;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class CommandDispatcher implements Runnable {
	private static Object lock = new Object();
	public final String TAG;
	/**
	 * Selectors for cancelCommands; any other value cancels nothing.
	 */
	public static int CANCEL_ACCOUNT = 0, CANCEL_ATTACHMENT = 1, CANCEL_SEND = 2, CANCEL_DELETE = 3, CANCEL_MOVE = 4;
	/**
	 * Used before a load-more or a server search: the CANCEL_SEND branch, which drops queued syncs
	 * (1) and searches (10) but keeps a running load-more (4).
	 */
	public static int CANCEL_LOAD = CANCEL_SEND;
	private BlockingQueue commandQueue = new LinkedBlockingQueue();
	/**
	 * Last command taken by run. It stays set after it finishes, so the checks below also compare
	 * its state.
	 */
	private volatile Command current = null;
	private Thread thread = null;
	
	public CommandDispatcher() {
		this.TAG = "DispatchCommand";
		this.thread = new Thread(this);
	}
	
	public final void start() {
		this.thread.start();
	}
	
	public final boolean putCommand(Command cmd) {
		boolean accepted = false;
		synchronized (lock) {
			// A command whose key is 6 is always queued, skipping both duplicate checks.
			if (cmd.key == 6L) {
				this.commandQueue.add(cmd);
				accepted = true;
			} else {
				// With a command keyed 300120007 executing, another with that key returns false;
				// after it finishes, the new one is refused only if an equal key is still waiting.
				if (this.current != null && 
						this.current.key == cmd.key &&
						this.current.state != Command.STATE_FINISHED) {
					if (DebugLog.logToFileEnabled) {
						DebugLog.warn("DispatchCommand", "putCommand - Running Exist Command, Skip This Command");
					}
					accepted = false;
				} else {
					accepted = true;
					Iterator iter = this.commandQueue.iterator();
					while (iter.hasNext()) {
						Command command = (Command) iter.next();
						if (command.key == cmd.key) {
							if (DebugLog.logToFileEnabled) {
								DebugLog.warn("DispatchCommand", "putCommand - Waiting Exist Command, Skip This Command");
							}
							accepted = false;
							break;
						}
					}
					if (accepted) {
						this.commandQueue.add(cmd);
					}
				}
			}
		}
		return accepted;
	}
	
	private static boolean shouldCancelOnAccount(int commandType) {
		return commandType == 1 ||
				commandType == 4 ||
				commandType == 10;
	}
	
	private static boolean shouldCancelOnAttachment(int commandType) {
		return commandType == 1 ||
				commandType == 10;
	}
	
	private static boolean shouldCancelOnSend(int commandType) {
		return commandType == 7 ||
				commandType == 5;
	}
	
	private static boolean shouldCancelOnDelete(int commandType) {
		return commandType == 1 ||
				commandType == 3 ||
				commandType == 5 ||
				commandType == 7;
	}
	
	public final void cancelCommands(int type) {
		synchronized (lock) {
			Command[] commands;
			// Each branch removes queued commands of its types and flags an executing one, which
			// stops only if its execute reads cancelled; CANCEL_ACCOUNT covers types 1, 4 and 10.
			if (type == CANCEL_ACCOUNT) {
				commands = (Command[]) this.commandQueue.toArray(new Command[0]);
				int i = 0;
				for (int j = commands.length; i < j; i++) {
					Command command = commands[i];
					if (shouldCancelOnAccount(command.type)) {
						this.commandQueue.remove(command);
					}
				}
				// A command taken by run but not yet started has state 0, so it is neither removed
				// nor flagged.
				if ((this.current != null) && 
					(shouldCancelOnAccount(this.current.type)) && 
					(this.current.state == Command.STATE_EXECUTE)) {
					this.current.cancelled = true;
				}
			} else if (type == CANCEL_ATTACHMENT) {
				// CANCEL_ATTACHMENT covers type 10 only.
				commands = 
					(Command[]) this.commandQueue.toArray(new Command[0]);
				int i = 0;
				for (int j = commands.length; i < j; i++) {
					Command command = commands[i];
					if (10 == command.type) {
						this.commandQueue.remove(command);
					}
				}
				if ((this.current != null) && (10 == this.current.type) && 
					(Command.STATE_EXECUTE == this.current.state)) {
					this.current.cancelled = true;
				}
			} else if (type == CANCEL_SEND) {
				// CANCEL_SEND covers types 1 and 10.
				commands = 
					(Command[]) this.commandQueue.toArray(new Command[0]);
				int i = 0;
				for (int j = commands.length; i < j; i++) {
					Command command = commands[i];
					if (shouldCancelOnAttachment(command.type)) {
						this.commandQueue.remove(command);
					}
				}
				if ((this.current != null) && 
					(shouldCancelOnAttachment(this.current.type)) &&
					(this.current.state == Command.STATE_EXECUTE)) {
					this.current.cancelled = true;
				}
			} else if (type == CANCEL_DELETE) {
				// CANCEL_DELETE covers types 5 and 7.
				commands = 
					(Command[]) this.commandQueue.toArray(new Command[0]);
				int i = 0;
				for (int j = commands.length; i < j; i++) {
					Command command = commands[i];
					if (shouldCancelOnSend(command.type)) {
						this.commandQueue.remove(command);
					}
				}
				if ((this.current != null) && 
					(shouldCancelOnSend(this.current.type)) && 
					(this.current.state == Command.STATE_EXECUTE)) {
					this.current.cancelled = true;
				}
			} else if (type == CANCEL_MOVE) {
				// CANCEL_MOVE covers types 1, 3, 5 and 7.
				commands = 
					(Command[]) this.commandQueue.toArray(new Command[0]);
				int i = 0;
				for (int j = commands.length; i < j; i++) {
					Command command = commands[i];
					if (shouldCancelOnDelete(command.type)) {
						this.commandQueue.remove(command);
					}
				}
				if ((this.current != null) && 
					(shouldCancelOnDelete(this.current.type)) && 
					(this.current.state == Command.STATE_EXECUTE)) {
					this.current.cancelled = true;
				}
			}
		}
	}
	
	public final int peekType() {
		int ret = 0;
		// Reads the queue head without the lock and returns 0 when the queue is empty.
		Command cmd = (Command) this.commandQueue.peek();
		if (cmd != null) {
			ret = cmd.type;
		}
		return ret;
	}
	
	public final boolean hasPendingWork() {
		boolean ret = false;
		synchronized (lock) {
			// A command that has been taken but not yet started counts as neither executing nor
			// queued.
			if (this.current != null && this.current.state == Command.STATE_EXECUTE) {
				ret = true;
			} else {
				ret = !this.commandQueue.isEmpty();
			}
		}
		return ret;
	}
	
	public final void run() {
		// setThreadPriority takes a Linux nice value, and a positive one lowers this thread's
		// priority.
		android.os.Process.setThreadPriority(10);
		while (true) {
			try {
				while (true) {
					this.current = (Command) this.commandQueue.take();
					try {
						this.current.run();
					} catch (RuntimeException ex) {
						// A RuntimeException is logged and the command is marked finished, so the
						// loop continues and its key can be queued again.
						DebugLog.warn("DispatchCommand", "run - Exception=[" + ex + "]");
						this.current.state = Command.STATE_FINISHED;
					}
				}
			} catch (InterruptedException ex) {
				// An interrupt is only logged and the outer loop is re-entered, so the thread
				// keeps serving the queue.
				DebugLog.warn("DispatchCommand", "run - Exception=[InterruptedException]");
			}
		}
	}
}
