/*
 * Covers ApplicationDemo's demo mode, the command queue between a caller thread and the engine
 * thread, and dialog button callbacks. The engine shadow answers the native calls and records
 * them. Its state is static, so each test clears told first.
 */
package com.jalrorel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import engine.ShadowApplicationDemo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** ApplicationDemo's state is static; surefire runs this class in a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationDemoTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void clearEngine() {
		ShadowApplicationDemo.told.clear();
	}

	@Test
	public void demoModeLoadsThePlugInAndWaitsForStart() throws Exception {
		// The "dapk" asset makes this a demo-mode instance. Without it, as in GameTest, startDemo
		// tells the engine setNotDemo instead.
		ApplicationDemo demo = new ApplicationDemo(context, "dapk");
		demo.init();
		Thread engine = new Thread(ApplicationDemo::startDemo);
		engine.start();
		engine.join(2000);
		// Until start is called, startDemo stays blocked and the engine has been told nothing.
		assertTrue(engine.isAlive());
		// init has copied the plug-in into the app's private demo_files directory as RorDemo.apk.
		assertTrue(new File(context.getDir("demo_files", Context.MODE_PRIVATE), "RorDemo.apk").exists());
		assertEquals(List.of(), ShadowApplicationDemo.told);

		// start releases the blocked startDemo, which tells the engine setDemo and returns.
		demo.start();
		engine.join(5000);
		assertEquals(List.of("setDemo"), ShadowApplicationDemo.told);

		// The plug-in refuses to unlock the demo.
		ApplicationDemo.forDemo("is_demo");
		assertEquals(List.of("setDemo"), ShadowApplicationDemo.told);
	}

	/**
	 * act blocks until the engine runs its command, so act runs on another thread while this one
	 * plays the engine. This thread processes the queue every 10 ms for up to 5 s. The 1 s get
	 * then fails the test instead of hanging when act never finished.
	 */
	private Object actWhileEngineProcesses(int actId, Hashtable params) throws Exception {
		FutureTask<Object> act = new FutureTask<Object>(() -> new ApplicationDemo(context).act(actId, params));
		new Thread(act).start();
		long end = System.currentTimeMillis() + 5000;
		while (!act.isDone() && System.currentTimeMillis() < end) {
			ApplicationDemo.processCommands();
			Thread.sleep(10);
		}
		return act.get(1, TimeUnit.SECONDS);
	}

	@Test
	public void actReturnsTheEngineAnswerAndProcessCommandsRunsTheWholeQueue() throws Exception {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("id", "7");
		// The shadow's executeCommand echoes the command id, so act returns ACT_SHOW_MESSAGE_BOX.
		// The params reach the engine as "id=7".
		assertEquals(ApplicationDemo.ACT_SHOW_MESSAGE_BOX, actWhileEngineProcesses(ApplicationDemo.ACT_SHOW_MESSAGE_BOX, params));
		assertEquals(List.of("executeCommand(3, id=7)"), ShadowApplicationDemo.told);

		// This act returns null and adds nothing to told, so it is answered without
		// executeCommand.
		assertNull(actWhileEngineProcesses(ApplicationDemo.ACT_COMMANDS_COUNT, params));
		assertEquals(1, ShadowApplicationDemo.told.size());

		Command unlock = ActCommand.createCommand(ApplicationDemo.ACT_DEMO_UNLOCK, new Hashtable());
		Command progress = ActCommand.createCommand(ApplicationDemo.ACT_SHOW_PROGRESS_DIALOG, new Hashtable());
		ApplicationDemo.addCommand(unlock);
		ApplicationDemo.addCommand(progress);
		// One processCommands call runs both queued commands. The echoed id makes the progress
		// result 2.
		ApplicationDemo.processCommands();
		assertTrue(unlock.isExecuted() && progress.isExecuted());
		assertEquals(2, progress.getRetValue());
	}

	@Test
	public void dialogResultRunsTheButtonCallbackOnce() {
		AtomicInteger runs = new AtomicInteger();
		ApplicationDemo.addButtonCallback("7", "ok", runs::incrementAndGet);
		// Spaces around '=' are accepted, since "buttonId = ok" matches "ok". Other commands, and
		// an empty id, return false and run no callback.
		assertTrue(ApplicationDemo.processCommandFromNative("dialog.result", "id=7, buttonId = ok"));
		assertFalse(ApplicationDemo.processCommandFromNative("dialog.shown", "id=7"));
		assertFalse(ApplicationDemo.processCommandFromNative("dialog.shown", "id="));
		assertEquals(1, runs.get());
	}
}
