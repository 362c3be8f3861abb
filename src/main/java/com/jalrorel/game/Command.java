/*
 * Runs a subclass's work on the processing thread and stores its result. It then marks the command
 * executed and takes it off ApplicationDemo's queue, and waiting callers read the result after
 * that.
 */
package com.jalrorel.game;

import android.util.Log;

public abstract class Command {
	private volatile boolean executed=false;
	
	private Object retValue;
	protected abstract Object executeCommand();
	public void execute(){
		Log.v("HCGame", "Command.execute 0");
		// executed is set only after retValue, and it is volatile, so a waiter that sees it true
		// also sees the result.
		retValue=executeCommand();
		executed=true;
		Log.v("HCGame", "Command.execute 1");
		ApplicationDemo.removeCommand(this);
		Log.v("HCGame", "Command.execute 2");		
	}
	
	public Object getRetValue(){
		if(retValue!=null)
		synchronized(retValue){
			return retValue;
		}
		return null;
	}
	public boolean isExecuted(){
		return executed;
	}
}
