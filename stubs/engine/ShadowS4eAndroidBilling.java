package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native engine's billing side, a host program that is not rebuilt here: a
 * Robolectric shadow of s4eAndroidBilling's native method. Each purchase event is recorded and
 * printed with the engine's other calls in ShadowApplicationDemo.told.
 */
@Implements(className = "com.jalrorel.abilling.s4eAndroidBilling")
public class ShadowS4eAndroidBilling {
	@Implementation
	protected void s4eABillingHandlePurchaseEvent(int purchaseType, String purchaseIdentifier, int purchaseCount,
			int moneySpent, Object transactionObject) {
		ShadowApplicationDemo.record("s4eABillingHandlePurchaseEvent(" + purchaseType + ", " + purchaseIdentifier
				+ ", " + purchaseCount + ", " + moneySpent + ", " + transactionObject + ")");
	}
}
