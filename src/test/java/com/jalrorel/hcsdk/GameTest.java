/*
 * Launches Game under Robolectric and checks what the launch wires up. It checks the static
 * application and activity, full mode on the engine thread, activity results reaching
 * HCApplication's listeners, and the engine being told setFinish on destroy.
 */
package com.jalrorel.hcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalrorel.game.ApplicationDemo;
import com.jalrorel.sdk.android.AbstractActivityEventListener;
import com.jalrorel.sdk.android.HCApplication;

import engine.ShadowApplicationDemo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	@Before
	public void clearEngine() {
		ShadowApplicationDemo.told.clear();
	}

	@Test
	public void launchStartsFullModeOnTheEngineThread() throws Exception {
		// setup runs create, start and resume, so both HCApplication.onCreate and Game.onCreate
		// have run.
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		assertSame(RuntimeEnvironment.getApplication(), HCApplication.getInstance());
		assertSame(game, Game.getActivity());

		// Game builds ApplicationDemo without "dapk", so startDemo tells the engine setNotDemo and
		// returns without waiting for start.
		Thread engine = new Thread(ApplicationDemo::startDemo);
		engine.start();
		engine.join(5000);
		assertEquals(List.of("setNotDemo"), ShadowApplicationDemo.told);
	}

	@Test
	public void activityResultsReachListenersUntilRemovedAndDestroyFinishes() {
		ActivityController<Game> controller = Robolectric.buildActivity(Game.class).setup();
		Game game = controller.get();
		List<Integer> received = new ArrayList<Integer>();
		AbstractActivityEventListener listener = new AbstractActivityEventListener() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				received.add(requestCode);
			}
		};
		Intent request = new Intent("test.PICK");

		// Only the request code is recorded. The result for 42 arrives while the listener is
		// registered, and the one for 43 arrives after it is removed.
		HCApplication.addListener(listener);
		game.startActivityForResult(request, 42);
		shadowOf(game).receiveResult(request, Activity.RESULT_OK, null);
		HCApplication.removeListener(listener);
		game.startActivityForResult(request, 43);
		shadowOf(game).receiveResult(request, Activity.RESULT_OK, null);
		assertEquals(List.of(42), received);

		// pause and stop tell the engine nothing, while destroy leads to exactly one setFinish.
		controller.pause().stop().destroy();
		assertEquals(List.of("setFinish"), ShadowApplicationDemo.told);
	}
}
