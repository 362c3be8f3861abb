/*
 * Decides whether the build runs in demo mode, can load a demo class from an APK asset, and tells
 * native code the mode. It also runs a command queue in which one thread blocks until another
 * executes its command. setIsDemo needs the context from a constructor. startDemo then waits in
 * launchGame until start(), or its own non-demo branch, sets toStart. act queues commands and
 * waits, processCommands executes them and wakes the waiters, and native dialog results reach
 * Runnables registered by addButtonCallback through processCommandFromNative.
 */
package com.jalrorel.game;

import android.content.Context;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public class ApplicationDemo {
	private volatile static boolean toFinish = false;
	private volatile static boolean toStart=false;
	/**
	 * Static but set by the constructors, so the context and fname of the latest instance serve
	 * all static methods.
	 */
	private static Context context;

	private static Class demoClass;
	private static Object inst;
	private static boolean build_is_demo;
	
	/**
	 * When non-null, this forces demo mode and names the APK asset to copy.
	 */
	private static String fname=null;

	public ApplicationDemo(Context context) {
		this.context = context;
	}
	public ApplicationDemo(Context context, String fname) {
		this.context = context;
		this.fname=fname;
	}

	public void init() {
		Log.e("HCGame", "START APP!!!!!!!!!!!!!!");
		setIsDemo();
		
	}

	public void start() {
		toStart=true;
	}

	public void onStart() {
		toFinish = false;		
	}

	public void stop() {
		toFinish = true;
		finishDemo();
	}

	public void onStop() {
	}
	
	public static native void setDemo();

	public static native void setNotDemo();

	public static native void setFinish();

	public static native int executeCommand(int cmdId, String params);
	
	/**
	 * Demo mode is on when fname was given. Otherwise it is on when the asset noflip.png opens,
	 * and any failure to open it means non-demo.
	 */
	public static void setIsDemo() {
		if(fname!=null){
			build_is_demo = true;
		}else{
			try {
				InputStream s = context.getAssets().open("noflip.png");
				build_is_demo = (s!=null);
				s.close();
			} catch (Exception e) {
				build_is_demo = false;
			}
		}
		
		Log.v("setIsDemo()", "\tDEMO!!!\t\t\t" + (build_is_demo?"build_is_demo=true":"build_is_demo=false"));
	}
	
	/**
	 * Polls every 200 ms until toStart is set, then reports demo or non-demo to native code, and
	 * the calling thread blocks until then.
	 */
	private static void launchGame ()
	{
		while(!toStart){
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
		}
		if(build_is_demo){
			setDemo();	
		}else{
			setNotDemo();	
		}
	}
	
	/**
	 * In demo mode this copies the APK asset (fname, or "dapk" when there is none) to
	 * demo_files/RorDemo.apk. An existing file is reused and not copied again. It then loads
	 * AndroidDemoStarter from that file and passes it the context through equals, and any failure
	 * ends the process. Non-demo builds set toStart themselves, so launchGame returns at once.
	 */
	public static void startDemo(){
		Log.v("startDemo()", "\tDEMO!!!\t\t\t" + "startDemo Beg");
		if(build_is_demo){
			try {
				File dexInternalStoragePath = new File(context.getDir("demo_files", Context.MODE_PRIVATE), "RorDemo.apk");
				
				
				if(!dexInternalStoragePath.exists())
				{
					byte[] buffer = new byte[4096];
					String fname_local =fname;
					if(fname_local == null)
						fname_local = "dapk";
					
					InputStream is = context.getAssets().open(fname_local);
										
					FileOutputStream output = new FileOutputStream(dexInternalStoragePath);
					
					int bytesRead;
				    while ((bytesRead = is.read(buffer)) > 0) {
				      output.write(buffer, 0, bytesRead);
				    }
				    
				    is.close();
					
					output.flush();
					output.close();
				}
				
											
				DexClassLoader pluginClassLoader = new DexClassLoader(
						dexInternalStoragePath.getAbsolutePath(), context
								.getDir("demo_files", Context.MODE_PRIVATE)
								.getAbsolutePath(), null, context.getClass()
								.getClassLoader());

				demoClass = pluginClassLoader.loadClass("com.jalrorel.demo.AndroidDemoStarter");
				inst = demoClass.newInstance();
				inst.equals(context);
			} catch (Exception e) {
				Log.v("startDemo()", "\tDEMO!!!\t\t\t" + "catch");
				e.printStackTrace();
				System.exit(1);
			}
						
			launchGame();
		}else{
			toStart=true;
						
			launchGame();
		}
		Log.v("startDemo()", "\tDEMO!!!\t\t\t" + "startDemo End");

		
	}

	/**
	 * Calls native setFinish only after stop() has set toFinish; onStart clears it.
	 */
	public void finishDemo() {
		if (toFinish) {
			setFinish();
		}
	}


	/**
	 * Passes o to the loaded demo instance through equals. Before startDemo has loaded one, this
	 * only logs.
	 */
	public void toDemoClass(Object o)
	{		


		if (inst != null)
		{
			inst.equals(o);
		}
		else
		{
			Log.v("toDemoClass()", o.toString() + " " + "DEMO!!!\t" + "inst==null");
		}
		
	}

	private static List<Command> commands;
	public static final int CLOSE_WND_COMMAND=0x1000; 

	public static final int ACT_DEMO_UNLOCK=1; 
	public static final int ACT_SHOW_PROGRESS_DIALOG=2;
	public static final int ACT_SHOW_MESSAGE_BOX=3;
	/**
	 * This is the upper bound and is not itself valid, so act accepts ids 1 to 3.
	 */
	public static final int ACT_COMMANDS_COUNT=4; 

	/**
	 * Makes act callers take turns, so at most one command from act waits at a time.
	 */
	private static Object mutexObject = new Object();

	/**
	 * Blocks until processCommands runs the command, then returns its result; ids outside 1–3
	 * return null at once. execute runs inside this command's monitor before notifyAll, and the
	 * loop rechecks isExecuted, so a wakeup that comes early just waits again.
	 */
	public Object act(int actId, Hashtable params){
		synchronized(mutexObject){
			Log.v("HCGame", "act 0");
			if((actId<ACT_DEMO_UNLOCK)||(actId>=ACT_COMMANDS_COUNT))
				return null;
			Log.v("HCGame", "act 1");
			Command command=ActCommand.createCommand(actId, params);
			synchronized(command){
				addCommand(command);
				while(!command.isExecuted()){
					try {
						command.wait();
					} catch (InterruptedException e) {
					}
				}
			}
			Log.v("HCGame", "act 2");
			return command.getRetValue();
		}
	}

	public static void processCommands() {
		if(commands!=null){
			synchronized (commands) {
				// The loop walks a copy because execute calls removeCommand, which edits commands.
				// The lock is reentrant, so that removal on the same thread does not block.
				ListIterator<Command> iter = new Vector<Command>(commands).listIterator();
				while (iter.hasNext()) {
					Command command = iter.next();
					synchronized(command){
						command.execute();
						command.notifyAll();
					}
				}
			}
		}
	}
	public static void addCommand(Command command) {
		if(commands==null)
			commands=new Vector<Command>();
		synchronized (commands) {
			commands.add(command);
		}		
	}	
	public static void removeCommand(Command command) {
		synchronized (commands) {
			commands.remove(command);
		}		
	}
    /**
     * In demo builds the message goes to the demo instance. For "is_demo", native code is also
     * switched to non-demo, but only when equals returns without a SecurityException.
     */
    public static void forDemo(String message){
        if(build_is_demo){
            if(message.equals("is_demo")){
                try{
                    inst.equals(message);
                    setNotDemo();
                } catch (SecurityException e) {

                }
            }else{
                try{
                    inst.equals(message);
                } catch (Exception e) {

                }
            }
        }
    }

	/**
	 * Splits "k=v, k2 = v2" into a table, dropping whitespace around commas and '='. For example,
	 * "id=7, buttonId = ok" gives id→7 and buttonId→ok. A pair with no value, such as "id=" or "",
	 * is skipped.
	 */
	public static Hashtable parseParams(String params) {
		Hashtable paramsTable=new Hashtable(); 
		String[] paramsStrs=params.split("\\s*,\\s*");
		for(int i=0;i<paramsStrs.length;i++){
			String[] p=paramsStrs[i].split("\\s*=\\s*");
			// For "a=b=c" only the first two parts are kept, giving a→b.
			if(p.length>1)
				paramsTable.put(p[0],p[1]);
		}
		return paramsTable;
	}
	
	
	/**
	 * Maps each dialog id to a table that maps a button title to a Runnable.
	 */
	private static Hashtable dialogCallbacks;
	public static void addButtonCallback(String dialogId, String buttonTitle, Runnable r) {
		if(dialogCallbacks==null)
			dialogCallbacks = new Hashtable();
		Hashtable buttonCallbacks=(Hashtable)dialogCallbacks.get(dialogId);
		if(buttonCallbacks==null){
			buttonCallbacks=new Hashtable();
			dialogCallbacks.put(dialogId, buttonCallbacks);
		}
		buttonCallbacks.put(buttonTitle, r);		
	}
	
	/**
	 * Handles only "dialog.result". It runs the Runnable registered for the id and buttonId in
	 * params, then drops every callback of that dialog, so each dialog answers once. Any other
	 * command id returns false.
	 */
	public static boolean processCommandFromNative(String commandId,String commandParams){
		Log.v("HCGame", "processCommandFromNative commandId="+commandId+" commandParams="+commandParams);
		boolean processed = false;
		Hashtable params = parseParams(commandParams);
		if(commandId.equals("dialog.result")){
			String id=(String)params.get("id");
			String buttonId=(String)params.get("buttonId");
			Runnable r=(Runnable)((Hashtable)dialogCallbacks.get(id)).get(buttonId);
			Log.v("HCGame", "processCommandFromNative 1");
			r.run();
			Log.v("HCGame", "processCommandFromNative 2");
			dialogCallbacks.remove(id);
			Log.v("HCGame", "processCommandFromNative 3");
			processed=true;
		}
		return processed;		
	}
}
