/*
 * Drives s4eAndroidBilling as the engine does, with the Nokia store. Each test launches Game,
 * registers a buy screen, starts the store with its product list, and buys. The buy screen's
 * started intent is then answered through Robolectric's activity shadow. Purchase events end up as
 * formatted strings in the engine shadow's told list, and stores other than Nokia must never
 * start.
 */
package com.jalrorel.abilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.jalrorel.hcsdk.Game;
import com.jalrorel.sdk.nokia.NokiaIAP;

import engine.ShadowApplicationDemo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Billing as the engine uses it; the engine stand-in receives the purchase events. */
@RunWith(RobolectricTestRunner.class)
public class S4eAndroidBillingTest {
	private Game game;
	private s4eAndroidBilling billing;

	@Before
	public void launch() {
		// The told list is static and shared between tests, so clearing it keeps earlier events
		// out of the assertions.
		ShadowApplicationDemo.told.clear();
		// setup runs the whole launch, so Game.getActivity is this game, the activity the buy
		// screen is started from.
		game = Robolectric.buildActivity(Game.class).setup().get();
		billing = new s4eAndroidBilling();
	}

	/** Installs the Nokia store's buy screen, which nothing answers by default. */
	static void installBuyScreen() {
		ResolveInfo buyScreen = new ResolveInfo();
		buyScreen.activityInfo = new ActivityInfo();
		buyScreen.activityInfo.packageName = "store";
		buyScreen.activityInfo.name = "store.Buy";
		// Without this, resolving ACTION_BUY finds nothing, NokiaIAP reports onInited(false) and
		// the store never counts as started.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(NokiaIAP.ACTION_BUY), buyScreen);
	}

	private void startNokia() {
		// Going by the last test below, gold is consumable (1) and sword non-consumable (0).
		billing.s4eABillingSetAdditionalParams(Const.ABILLING_TYPE_NOKIA, "gold=1;sword=0");
		assertTrue(billing.s4eABillingStart(Const.ABILLING_TYPE_NOKIA, null));
	}

	private void buy(String product, int resultCode, Intent answer) {
		assertTrue(billing.s4eABillingAddPayment(Const.ABILLING_TYPE_NOKIA, product, 1));
		// This call takes the intent off the started list, so a later null result means nothing
		// new was started.
		Intent buyScreen = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(product, buyScreen.getStringExtra(NokiaIAP.EXTRA_PRODUCT_ID));
		// The result reaches Game.onActivityResult, and from there HCApplication's listeners.
		shadowOf(game).receiveResult(buyScreen, resultCode, answer);
	}

	private static String event(String product, int state) {
		// This is the engine call expected for a Nokia purchase: type 5, count 1, the purchase
		// state in the fourth argument and no transaction object.
		return "s4eABillingHandlePurchaseEvent(5, " + product + ", 1, " + state + ", null)";
	}

	@Test
	public void nokiaPurchaseReachesTheEngine() {
		installBuyScreen();
		startNokia();
		buy("gold", Activity.RESULT_OK, null);
		assertEquals(List.of(event("gold", Const.ABILLING_PURCHASE_STATE_PURCHASED)), ShadowApplicationDemo.told);
	}

	@Test
	public void cancelIsSilentFailureAndRefundAreReported() {
		installBuyScreen();
		startNokia();
		// A cancel reaches the listener as an error whose isUserCanceled is true, and the engine
		// is told nothing.
		buy("gold", Activity.RESULT_CANCELED, null);
		assertEquals(List.of(), ShadowApplicationDemo.told);
		// RESULT_FIRST_USER is neither OK nor CANCELED, so it reports FAILED. Gold is consumable,
		// so it can be bought again each time.
		buy("gold", Activity.RESULT_FIRST_USER, null);
		buy("gold", Activity.RESULT_OK, new Intent().putExtra(NokiaIAP.EXTRA_REFUNDED, true));
		assertEquals(List.of(event("gold", Const.ABILLING_PURCHASE_STATE_FAILED),
				event("gold", Const.ABILLING_PURCHASE_STATE_REFUNDED)), ShadowApplicationDemo.told);
	}

	@Test
	public void nonConsumableIsRefusedOnceOwnedConsumableIsNot() {
		installBuyScreen();
		startNokia();
		buy("sword", Activity.RESULT_OK, null);
		// An owned non-consumable makes purchase answer ALREADY_OWNED, so addPayment is false and
		// no buy screen starts.
		assertFalse(billing.s4eABillingAddPayment(Const.ABILLING_TYPE_NOKIA, "sword", 1));
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		buy("gold", Activity.RESULT_OK, null);
		buy("gold", Activity.RESULT_OK, null);
	}

	@Test
	public void nokiaIsStartedOnlyWithItsBuyScreenUntilStoppedAndOtherStoresNever() {
		NokiaPurchaseManager nokia = new NokiaPurchaseManager();
		// start answers true even with no buy screen installed, yet the store stays unstarted and
		// refuses purchases.
		assertTrue(nokia.start(billing, null, "gold=1"));
		assertFalse(nokia.isStarted());
		assertFalse(nokia.addPurchase("gold", 1));

		installBuyScreen();
		assertTrue(nokia.start(billing, null, "gold=1"));
		assertTrue(nokia.isStarted());
		nokia.stop();
		assertFalse(nokia.isStarted());

		// Covers every type from UNKNOWN up to, but not including, NOKIA.
		for (int type = Const.ABILLING_TYPE_UNKNOWN; type < Const.ABILLING_TYPE_NOKIA; type++) {
			assertFalse(billing.s4eABillingStart(type, null));
		}
	}
}
