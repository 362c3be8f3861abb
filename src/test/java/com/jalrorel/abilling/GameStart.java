package com.jalrorel.abilling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalrorel.game.ApplicationDemo;
import com.jalrorel.hcsdk.Game;

import engine.ShadowApplicationDemo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The start example: runs the game under Robolectric and does the native engine's part, no more.
 * The engine's side is the stand-in in stubs/engine. Run with: mvn -q test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void run() throws Exception {
		ActivityController<Game> game = Robolectric.buildActivity(Game.class).setup();

		// The engine thread: startDemo once, then it drains the command queue.
		AtomicBoolean running = new AtomicBoolean(true);
		Thread engine = new Thread(() -> {
			ApplicationDemo.startDemo();
			while (running.get()) {
				ApplicationDemo.processCommands();
				Const.sleep(10);
			}
		});
		engine.start();

		// Another thread shows a message box; the engine answers its button.
		ApplicationDemo.addButtonCallback("1", "ok", () -> System.out.println("[game] message box closed with ok"));
		Hashtable<String, String> box = new Hashtable<String, String>();
		box.put("id", "1");
		box.put("text", "Welcome");
		Thread player = new Thread(() -> System.out.println("[game] act answered "
				+ new ApplicationDemo(game.get()).act(ApplicationDemo.ACT_SHOW_MESSAGE_BOX, box)));
		player.start();
		player.join();
		ApplicationDemo.processCommandFromNative("dialog.result", "id=1, buttonId=ok");
		running.set(false);
		engine.join();

		// Billing as the engine uses it. The Nokia store's buy screen takes no payment here.
		s4eAndroidBilling billing = new s4eAndroidBilling();
		S4eAndroidBillingTest.installBuyScreen();
		billing.s4eABillingSetAdditionalParams(Const.ABILLING_TYPE_NOKIA, "gold=1;sword=0");
		System.out.println("[game] Nokia store started: " + billing.s4eABillingStart(Const.ABILLING_TYPE_NOKIA, null));
		System.out.println("[game] buying gold: " + billing.s4eABillingAddPayment(Const.ABILLING_TYPE_NOKIA, "gold", 1));
		Intent buyScreen = shadowOf(game.get()).getNextStartedActivityForResult().intent;
		shadowOf(game.get()).receiveResult(buyScreen, Activity.RESULT_FIRST_USER, null);
		System.out.println("[game] Google Play store started: "
				+ billing.s4eABillingStart(Const.ABILLING_TYPE_GOOGLEPLAY, null));

		game.get().finish();
		game.pause().stop().destroy();
		System.out.println("[game] the engine was told: " + ShadowApplicationDemo.told);
	}
}
