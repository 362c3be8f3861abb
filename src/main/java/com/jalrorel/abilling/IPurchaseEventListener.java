package com.jalrorel.abilling;

/**
 * Receives every purchase event of a billing backend. The fourth argument carries the purchase
 * state (ABILLING_PURCHASE_STATE_*).
 */
public interface IPurchaseEventListener {
	public void handlePurchaseEvent(int purchaseType, String purchaseIdentifier, int purchaseCount, int moneySpent,
			Object transactionObject);
}
